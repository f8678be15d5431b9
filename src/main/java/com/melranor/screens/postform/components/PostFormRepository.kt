/*
 * Fetches a post form's definition and submits the filled-in form through the shared ApiClient
 * instance, returning RxJava Singles of CabinetResponse. The submit path turns an exception thrown
 * while building the request into a ready error response instead of letting it escape.
 */
package com.melranor.screens.postform.components

import com.melranor.ReferenceApplication
import com.melranor.api.ApiClient
import com.melranor.api.method_parameters.PostFormBody
import com.melranor.api.responses.PostFormActionResponse
import com.melranor.api.responses.PostFormResponseData
import com.melranor.cabinet_api.models.error.CabinetError
import com.melranor.cabinet_api.models.response.CabinetResponse
import com.melranor.cabinet_api.models.response.ResponseStatus
import com.melranor.utils.Logger
import com.melranor8166.app.R
import io.reactivex.Single
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PostFormRepository @Inject constructor() {

    private val apiClient: ApiClient = ApiClient.getInstance()

    fun getPostForm(param: String?): Single<CabinetResponse<PostFormResponseData>> {
        return apiClient.getPostForm(param)
    }

    fun postForm(body: PostFormBody, responseUrl: String?): Single<CabinetResponse<PostFormActionResponse>> {
        Logger.d("PostFormRepository", responseUrl)
        // The try only covers exceptions thrown synchronously while the call builds the Single.
        // Errors emitted later by the Single still reach the subscriber's error callback.
        return try {
            apiClient.postForm(body, responseUrl)
        } catch (e: Exception) {
            val errorMessage = ReferenceApplication.getInstance().getString(R.string.server_error)
            val error = CabinetError(ResponseStatus.ERROR, errorMessage)
            // The caller gets a normal success emission that carries an ERROR status and the
            // localized server error text, so it can treat this case like a server-side error.
            Single.just(CabinetResponse<PostFormActionResponse>(error))
        }
    }
}
