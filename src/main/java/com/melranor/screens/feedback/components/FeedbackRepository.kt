/*
 * Wraps ApiClient's feedback-form calls in Singles that unwrap each reply's response field,
 * yielding the form itself or the server's message text.
 */
package com.melranor.screens.feedback.components

import com.melranor.api.ApiClient
import com.melranor.api.method_parameters.ConfirmFormParam
import com.melranor.api.serializable_items.feedback.FeedbackForm

import io.reactivex.Single

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class FeedbackRepository @Inject constructor() {
    private val apiClient = ApiClient.getInstance()

    /**
     * Only successful replies reach flatMap; an ApiClient error passes through to the subscriber
     * unchanged.
     */
    fun getFeedbackForm(id: String?): Single<FeedbackForm> =
            apiClient.getFeedbackForm(id)
                    .flatMap { s -> Single.just(s.response) }

    fun postForm(param: ConfirmFormParam): Single<String> =
            apiClient.postFeedbackForm(param)
                    .flatMap { s -> Single.just(s.response.message) }

}
