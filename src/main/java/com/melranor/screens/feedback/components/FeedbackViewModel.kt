/*
 * Loads a feedback form's fields and submits answers through FeedbackRepository, publishing
 * results as LiveData. Each request runs on the io scheduler, raises the loading flag when
 * subscribed, switches to the main thread, then lowers the flag. Success clears the error and
 * publishes fields or a true message flag. Failure stores what Logger.logThrowable returns for
 * reqCode. Both requests live in one CompositeDisposable that onCleared clears.
 */
package com.melranor.screens.feedback.components

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.melranor.api.method_parameters.ConfirmFormParam
import com.melranor.api.serializable_items.Field
import com.melranor.utils.Logger

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class FeedbackViewModel @Inject constructor(private val repository: FeedbackRepository) : ViewModel() {

    private val compositeDisposable = CompositeDisposable()

    private val _loadingStatus: MutableLiveData<Boolean> = MutableLiveData()
    val loadingStatus: LiveData<Boolean>
        get() = _loadingStatus

    private val _error: MutableLiveData<Throwable> = MutableLiveData()
    val error: LiveData<Throwable>
        get() = _error


    private val _fields: MutableLiveData<List<Field>> = MutableLiveData()
    val fields: LiveData<List<Field>>
        get() = _fields

    private val _message: MutableLiveData<Boolean> = MutableLiveData()
    val message: LiveData<Boolean>
        get() = _message

    override fun onCleared() {
        super.onCleared()
        // Disposing pending requests here stops their callbacks from writing LiveData after the
        // ViewModel is gone.
        compositeDisposable.clear()
    }

    fun init(id: String?, reqCode: Int) {
        compositeDisposable.add(repository.getFeedbackForm(id)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe {
                    // postValue works from whichever thread this callback runs on, unlike
                    // setValue, which needs the main thread.
                    _loadingStatus.postValue(true)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate {
                    // This runs after the success or error handler, and after observeOn, so
                    // setValue runs on the main thread.
                    _loadingStatus.value = false
                }
                .subscribe({
                    // The error is reset before new fields arrive, so observers stop showing an
                    // earlier failure.
                    _error.value = null
                    _fields.value = it.fields
                }, {
                    _error.value = Logger.logThrowable(TAG, it, reqCode)
                }))
    }

    fun postForm(id: String?, fields: Map<String, String>, reqCode: Int) {
        compositeDisposable.add(repository.postForm(ConfirmFormParam(id, fields))
                .subscribeOn(Schedulers.io())
                .doOnSubscribe {
                    _loadingStatus.postValue(true)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate {
                    _loadingStatus.value = false
                }
                .subscribe({
                    _error.value = null
                    // The server's message string from the repository is not kept; observers only
                    // get true as a sign of success.
                    _message.value = true
                }, {
                    _error.value = Logger.logThrowable(TAG, it, reqCode)
                }))
    }

    companion object {
        private const val TAG: String = "FeedbackViewModel"
    }
}
