/*
 * Drives a form screen: init loads the form and publishes its fields, id and submission URL
 * through LiveData, and postForm later sends the entered values to that stored URL. Submission
 * results are split across message, closeScreen and actionToPerform, while loadingStatus tracks
 * both requests. postForm depends on init having succeeded first. On failure, init leaves the URL
 * empty, so a later submit is rejected locally.
 */
package com.melranor.screens.postform.components

import android.webkit.URLUtil
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.crashlytics.android.Crashlytics
import com.melranor.ReferenceApplication
import com.melranor.actions.ActionType
import com.melranor.api.method_parameters.PostFormBody
import com.melranor.api.method_parameters.PostFormData
import com.melranor.api.method_parameters.PostFormParamField
import com.melranor.api.responses.ActionToPerform
import com.melranor.api.serializable_items.FieldType
import com.melranor.api.serializable_items.postform.PostForm
import com.melranor.api.serializable_items.postform.PostFormField
import com.melranor.utils.Logger
import com.melranor8166.app.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class PostFormViewModel @Inject constructor(
    private val repository: PostFormRepository
) : ViewModel() {

    /**
     * Holds both request subscriptions so onCleared can dispose any that are still running when
     * the ViewModel goes away.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Set to true when either request is subscribed and false after it terminates, whether it
     * succeeds or fails.
     */
    private val _loadingStatus: MutableLiveData<Boolean> = MutableLiveData()
    val loadingStatus: LiveData<Boolean> = _loadingStatus

    private val _error: MutableLiveData<Throwable> = MutableLiveData()
    val error: LiveData<Throwable> = _error

    private val _fields: MutableLiveData<List<PostFormField>> = MutableLiveData()
    val fields: LiveData<List<PostFormField>> = _fields

    private val _message: MutableLiveData<String> = MutableLiveData()
    val message: LiveData<String> = _message

    private val _responseUrl: MutableLiveData<String> = MutableLiveData()
    val responseUrl: LiveData<String> = _responseUrl

    private val _id: MutableLiveData<String> = MutableLiveData()
    val id: LiveData<String> = _id

    private val _actionToPerform: MutableLiveData<ActionToPerform> = MutableLiveData()
    val actionToPerform: LiveData<ActionToPerform> = _actionToPerform

    private val _closeScreen: MutableLiveData<Boolean> = MutableLiveData()
    val closeScreen: LiveData<Boolean> = _closeScreen


    override fun onCleared() {
        super.onCleared()
        compositeDisposable.clear()
    }

    fun init(param: String?, reqCode: Int) {
        // doAfterTerminate comes after observeOn, so it runs on the main thread and can assign
        // value directly. doOnSubscribe uses postValue, which is valid from any thread.
        compositeDisposable.add(repository
            .getPostForm(param)
            .subscribeOn(Schedulers.io())
            .doOnSubscribe { _loadingStatus.postValue(true) }
            .observeOn(AndroidSchedulers.mainThread())
            .doAfterTerminate { _loadingStatus.value = false }
            .subscribe(
                { response ->
                    if (!response.hasError()) {
                        // Clears any earlier error so observers stop showing it once a load
                        // succeeds.
                        _error.value = null
                        _responseUrl.value = response.data.responseUrl
                        _fields.value = response.data.fields
                        _id.value = response.data.id
                    } else {
                        // Resetting the URL to an empty string makes URLUtil.isValidUrl fail in
                        // postForm, so a submit after a failed load reports an error and sends
                        // nothing.
                        _responseUrl.value = ""
                        _error.value = Logger.logThrowable(TAG, Throwable(response.errorString), reqCode)
                    }
                },
                {
                    _responseUrl.value = ""
                    _error.value = Logger.logThrowable(TAG, it, reqCode)
                }
            )
        )
    }

    fun postForm(id: String?, fields: Map<String, String>, reqCode: Int) {
        val requestFields = mutableListOf<PostFormParamField>()

        // Each map entry becomes one request field, in the map's iteration order; keys are unique,
        // so no field name repeats.
        for ((key, value) in fields) {
           requestFields.add(PostFormParamField(key, value))
        }
        // URLUtil.isValidUrl returns false for a null or empty value, so this branch needs a URL
        // stored by a successful init.
        if (URLUtil.isValidUrl(_responseUrl.value)) {
            // The id must be non-null here, because the !! throws before any request is built.
            compositeDisposable.add(repository
                .postForm(PostFormBody(PostFormData(id = id!!, fields = requestFields.toMutableList())), _responseUrl.value)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { _loadingStatus.postValue(true) }
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate { _loadingStatus.value = false }
                .subscribe(
                    { response ->
                        if (!response.hasError()) {
                            _error.value = null
                            _closeScreen.value = response.data.closeScreen
                            _message.value = response.data.message
                            _actionToPerform.value = response.data.actionToPerform
                        } else {
                            // The logged text is the error string followed by the whole response's
                            // string form.
                            Crashlytics.getInstance().core.logException(Throwable(response.errorString + response))
                            // A server-reported failure is shown to the user through message, not
                            // error, and leaves closeScreen and actionToPerform unchanged.
                            _message.value = response.errorString
                        }
                    },
                    { error ->
                        Crashlytics.getInstance().core.logException(error)
                        // Transport or parsing failures show the generic localized server error
                        // instead of the exception text.
                        val errorMessage = ReferenceApplication.getInstance().getString(R.string.server_error)
                        _message.value = errorMessage
                    }
                )
            )
        } else {
            // A missing or invalid URL is reported through error, logged with the caller's
            // reqCode, and no request is made.
            _error.value = Logger.logThrowable(TAG, Throwable("Неверная ссылка"), reqCode)
        }

    }

    private fun testFields() {
        val list = mutableListOf<PostFormField>()
        list.add(PostFormField("321321411", FieldType.EMAIL, "email", true))

        Logger.d(TAG, list[0].id)
        Logger.d(TAG, list[0].title)
        Logger.d(TAG, list[0].type.toString())

        val form = PostForm("vgjhbknkm", "", "", list.toList())

        _fields.value = form.fields

    }

    private fun testAnswer(failed: Boolean) {
        if (failed) {
            _closeScreen.value = false
            _message.value = "Ошибка"
            val action = ActionToPerform()
            action.type = ActionType.openUrl.toString()
            action.param = "https://google.com/error"
            _actionToPerform.value = action
        } else {
            _error.value = null
            _message.value = "Ура, все ок!"
            val action = ActionToPerform()
            action.type = ActionType.openUrl.toString()
            action.param = "https://insidesmallbusiness.com.au/wp-content/uploads/2018/05/bigstock-220617736.jpg"
            _actionToPerform.value = action
            _closeScreen.value = false
        }
    }


    companion object {
        /**
         * Tag passed to Logger for every log call in this class.
         */
        private const val TAG = "PostFormViewModel"
    }
}
