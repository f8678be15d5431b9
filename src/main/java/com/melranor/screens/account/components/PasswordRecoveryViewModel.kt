/*
 * Loads the password recovery form and submits it. init fetches the field description into fields.
 * recoverPassword sends the filled map after adding pushToken and regionId, then exposes the
 * server's message and follow-up action. Both requests run on the io scheduler, are observed on
 * the main thread, toggle loadingStatus around the call, and send transport failures through
 * Logger.logThrowable into error. onCleared disposes any pending request.
 */
package com.melranor.screens.account.components

import android.app.Application
import android.preference.PreferenceManager

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.melranor.ReferenceApplication
import com.melranor.api.responses.ActionToPerform
import com.melranor.cabinet_api.models.response.SignUpFieldsResponse
import com.melranor.utils.Logger

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

/**
 * The Application is taken from ReferenceApplication.getInstance(), and prepareParamsToSend casts
 * it back to that type to read the region id.
 */
class PasswordRecoveryViewModel @Inject constructor(
    private val repository: AccountRepository
) : AndroidViewModel(ReferenceApplication.getInstance()) {
    companion object {
        private const val TAG = "RecoveryViewModel"
    }

    private val compositeDisposable = CompositeDisposable()
    private val _loadingStatus = MutableLiveData<Boolean>()
    private val _fields = MutableLiveData<SignUpFieldsResponse>()
    private val _message = MutableLiveData<String?>()
    private val _error = MutableLiveData<Throwable?>()
    private val _actionToPerform = MutableLiveData<ActionToPerform?>()

    val loadingStatus: LiveData<Boolean>
        get() = _loadingStatus
    val fields: LiveData<SignUpFieldsResponse>
        get() = _fields
    val message: LiveData<String?>
        get() = _message
    val error: LiveData<Throwable?>
        get() = _error
    val actionToPerform: LiveData<ActionToPerform?>
        get() = _actionToPerform

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.clear()
    }


    /**
     * Because of observeOn(mainThread) the callbacks can use setValue. Loading is raised with
     * postValue in doOnSubscribe and lowered after success or error.
     */
    fun init(reqCode: Int) {
        compositeDisposable.add(
            repository.getPasswordRecoveryFields()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _loadingStatus.postValue(true) }
                .doAfterTerminate { _loadingStatus.value = false }
                .subscribe({ response ->
                    _fields.setValue(response!!.data)
                }, { throwable ->
                    _error.value = Logger.logThrowable(
                        TAG,
                        throwable,
                        reqCode
                    )
                })
        )
    }

    /**
     * A response that reports an error only sets message to its error string and leaves
     * actionToPerform unchanged. On success both message and action are set.
     */
    fun recoverPassword(param: MutableMap<String, String>, reqCode: Int) {
        compositeDisposable.add(
            repository.recoverPassword(prepareParamsToSend(param))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _loadingStatus.postValue(true) }
                .doAfterTerminate { _loadingStatus.value = false }
                .subscribe({ response ->
                    if (!response.hasError()) {
                        _message.setValue(response.data.message)
                        _actionToPerform.setValue(response.data.actionToPerform)
                    } else {
                        _message.setValue(response.errorString)
                    }
                }) { throwable ->
                    _error.value = Logger.logThrowable(
                        TAG,
                        throwable,
                        reqCode
                    )
                })
    }

    /**
     * Adds pushToken and regionId to the caller's own map and returns that same map, overwriting
     * any keys of those names. A missing saved token becomes an empty string, so {email=x} with no
     * token saved is sent as {email=x, pushToken=, regionId=<region id>}.
     */
    private fun prepareParamsToSend(params: MutableMap<String, String>): MutableMap<String, String> {
        val settings =
            PreferenceManager.getDefaultSharedPreferences(
                getApplication<Application>()
            )
        val pushToken = settings.getString("pushToken", "")
        val regionId: String = (getApplication() as ReferenceApplication).getRegionId()
        params["pushToken"] = pushToken ?: ""
        params["regionId"] = regionId
        return params
    }
}
