/*
 * Runs the account registration and code sign-in flow and publishes every result through LiveData
 * for the screen to observe. It loads the sign-up fields, submits registration, asks for and
 * checks confirmation codes, and hands any returned tokens to AccountRepository for storage. Each
 * request is an Rx chain subscribed on the io scheduler and added to one shared
 * CompositeDisposable. loadingStatus is set to true when a request starts and false when it ends,
 * and the outcome is posted to a LiveData, or an error to error. The isOnStart flag, set by init,
 * decides whether a completed sign-in posts ScreenType.AUTO or posts null and calls
 * startUseCase.authWasShown().
 */
package com.melranor.screens.account.components

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.melranor.ReferenceApplication
import com.melranor.api.storage.KeyType
import com.melranor.api.storage.KeyValueStorageImpl
import com.melranor.cabinet_api.models.response.CabinetResponse
import com.melranor.cabinet_api.models.response.CabinetTokenResponse
import com.melranor.cabinet_api.models.response.RegistrationResponse
import com.melranor.cabinet_api.models.response.SignUpField
import com.melranor.regionDetermination.StartUseCase
import com.melranor.screens.account.ScreenType
import com.melranor.utils.InternetThrowable
import com.melranor.utils.Logger

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class RegistrationViewModel  @Inject constructor(
    private val repository: AccountRepository,
    private val startUseCase: StartUseCase
) : ViewModel() {

    /**
     * Holds every in-flight request. init and clear empty it through onCleared, which cancels
     * whatever is still running.
     */
    private val compositeDisposable = CompositeDisposable()
    private val _loadingStatus = MutableLiveData<Boolean>()
    /**
     * Stays false until init sets it. It is read only after a successful registration or code
     * login, to pick the next screen.
     */
    private var isOnStart = false
    private val _fields = MutableLiveData<List<SignUpField>>()
    /**
     * Per-field errors taken from a registration response. These are kept apart from _error, which
     * carries one Throwable for general or network failures.
     */
    private val _errors = MutableLiveData<List<com.melranor.cabinet_api.models.error.Error>>()
    private val _error = MutableLiveData<Throwable>()
    private val _screenType = MutableLiveData<ScreenType>()
    private val _checkedSignUpField = MutableLiveData<SignUpField>()
    private val _checkedVerifiedField = MutableLiveData<SignUpField>()
    private val _fieldVerified = MutableLiveData<Boolean>()

    val fieldVerified: LiveData<Boolean>
        get() = _fieldVerified

    val checkedSignUpField: LiveData<SignUpField>
        get() = _checkedSignUpField

    val checkedVerifiedField: LiveData<SignUpField>
        get() = _checkedVerifiedField

    val screenType: LiveData<ScreenType>
        get() = _screenType

    val error: LiveData<Throwable>
        get() = _error

    val errors: LiveData<List<com.melranor.cabinet_api.models.error.Error>>
        get() = _errors

    val fields: LiveData<List<SignUpField>>
        get() = _fields

    val loadingStatus: LiveData<Boolean>
        get() = _loadingStatus

    /**
     * CompositeDisposable.clear disposes the current subscriptions but leaves the container open
     * for new ones. That is why init and clear can call this and then start new requests on the
     * same instance.
     */
    override fun onCleared() {
        compositeDisposable.clear()
    }

    /**
     * Resets the loading and error state and cancels earlier requests, then loads the fields only
     * if none are held yet. For example, a second call while 3 fields are held returns without a
     * request. A held empty list, or no list at all, triggers a new load.
     */
    fun init(reqCode: Int, isOnStart: Boolean) {
        onCleared()
        // setValue is synchronous and must be called on the main thread. The Rx callbacks below
        // have no observeOn, so they run on an io thread and must use postValue.
        _loadingStatus.value = false
        _error.value = null
        this.isOnStart = isOnStart
        // Fields already loaded, no need to request them again
        _fields.value?.let{ if (it.isNotEmpty()) return }
        compositeDisposable.add(
            repository.getRegistrationFields()
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { _loadingStatus.postValue(true) }
                .doAfterTerminate { _loadingStatus.postValue(false) }
                .subscribe(
                    {
                        // If the response, its data or its field list is null, nothing is posted.
                        // Loading still ends and the previous fields stay.
                        it?.data?.fields?.let { fields ->
                            _fields.postValue(fields)
                        }
                    },
                    {
                        // The value posted is whatever Logger.logThrowable returns for this
                        // throwable and the caller's reqCode.
                        _error.postValue(
                            Logger.logThrowable(
                                TAG,
                                it,
                                reqCode
                            )
                        )
                    }
                )
        )
    }

    /**
     * Resets the flow's observable state, except that _fields and _checkedVerifiedField are left
     * as they are. Because of that, a later init with non-empty fields skips the network load.
     */
    fun clear(){
        onCleared()
        _loadingStatus.value = false
        _error.value = null
        _errors.value = null
        _screenType.value = null
        _checkedSignUpField.value = null
        _fieldVerified.value = false
    }

    /**
     * Both error LiveData are cleared first, so the screen only sees problems from this attempt. A
     * successful response is sorted by onReceiveResponse.
     */
    fun registerInCabinet(params:Map<String, String>, pushToken: String?, reqCode: Int){
        _error.value = null
        _errors.value = null
        compositeDisposable.add(
            repository.registerInCabinet(params, pushToken)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { _loadingStatus.postValue(true) }
                .doAfterTerminate { _loadingStatus.postValue(false) }
                .subscribe(
                    { onReceiveResponse(it) },
                    {
                        _error.postValue(
                            Logger.logThrowable(
                                TAG,
                                it,
                                reqCode
                            )
                        )
                    }
                )
        )
    }

    /**
     * Sends the field to the registration or the verification LiveData, depending on the flag.
     * postValue lets callers on any thread use it.
     */
    fun setCheckedField(field: SignUpField, isRegistrationCheck: Boolean){
        if(isRegistrationCheck)
            _checkedSignUpField.postValue(field)
        else
            _checkedVerifiedField.postValue(field)
    }

    /**
     * Only failures are reported. A successful response changes nothing except the loading flag
     * going on and then off.
     */
    fun sendCodeAgain(fieldId: String, value: String, reqCode: Int){
        _error.value = null
        compositeDisposable.add(
            repository.getNewCode(fieldId, value)
                .doOnSubscribe { _loadingStatus.postValue(true) }
                .doAfterTerminate { _loadingStatus.postValue(false) }
                .subscribeOn(Schedulers.io())
                .subscribe(
                    {
                        if(it.hasError())
                            _error.postValue(Throwable(it.getErrorString()))
                    },
                    {
                        _error.postValue(
                            Logger.logThrowable(
                                TAG,
                                it,
                                reqCode
                            )
                        )
                    }
                )
        )
    }

    /**
     * If code is null, the method only clears the error and returns, with no request and no change
     * to loading.
     */
    fun sendCode(code: String?, fieldId: String, value: String, reqCode: Int){
        _error.value = null
        if (code == null)
            return
        compositeDisposable.add(
            repository.postCode(code, fieldId, value)
                .doOnSubscribe { _loadingStatus.postValue(true) }
                .doAfterTerminate { _loadingStatus.postValue(false) }
                .subscribeOn(Schedulers.io())
                .subscribe(
                    {
                        // On failure, fieldVerified is set to false before the error is posted, so
                        // observers of either value see the failed state.
                        if(it.hasError()){
                            _fieldVerified.postValue(false)
                            _error.postValue(Throwable(it.getErrorString()))
                        }else{
                            // Expiry, refresh token and access token are stored before
                            // fieldVerified turns true, so anything reacting to verification finds
                            // the tokens already saved.
                            setExpireTime(it.data)
                            setRefreshToken(it.data)
                            setAccessToken(it.data)
                            _fieldVerified.postValue(true)
                        }
                    },
                    {
                        // Only InternetThrowable goes through Logger. Any other failure is
                        // rewrapped as a plain Throwable that keeps only the original message.
                        if(it is InternetThrowable)
                            _error.postValue(
                                Logger.logThrowable(
                                    TAG,
                                    it,
                                    reqCode
                                )
                            )
                        else
                            _error.postValue(Throwable(it.message))
                    }
                )
        )
    }

    /**
     * Logs in with the stored phone number and the entered code. A null code returns early, as in
     * sendCode. Failures are logged with LOG_BY_CODE because this method takes no request code
     * from the caller.
     */
    fun sendLogInCode(code: String?) {
        _error.value = null
        if (code == null)
            return

        val  numberOpt = KeyValueStorageImpl.getInstance(ReferenceApplication.getInstance())
            .get(KeyType.phoneNumber)

        // If no phone number is stored, no request is made and a fixed message is posted as the
        // error instead.
        if(numberOpt.isPresent) {
            compositeDisposable.add(
                repository.codeLogIn(numberOpt.get(), code)
                    .doOnSubscribe { _loadingStatus.postValue(true) }
                    .doAfterTerminate { _loadingStatus.postValue(false) }
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                        {
                            if (it.hasError()) {
                                _fieldVerified.postValue(false)
                                _error.postValue(Throwable(it.getErrorString()))
                            } else {
                                setExpireTime(it.data)
                                setRefreshToken(it.data)
                                setAccessToken(it.data)
                                // At start-up, screenType is reset to null and startUseCase is
                                // told the auth screen was shown. Otherwise ScreenType.AUTO is
                                // posted.
                                if(isOnStart){
                                    _screenType.postValue(null)
                                    startUseCase.authWasShown()
                                }else {
                                    _screenType.postValue(ScreenType.AUTO)
                                }
                                _fieldVerified.postValue(true)
                            }
                        },
                        {
                            if (it is InternetThrowable)
                                _error.postValue(Logger.logThrowable(TAG, it, LOG_BY_CODE))
                            else
                                _error.postValue(Throwable(it.message))
                        }
                    )
            )
        }else
            _error.postValue(Throwable("Отсутствует номер телефона!"))
    }

    /**
     * Asks for a new code for the stored phone number. Unlike sendLogInCode, a missing number
     * posts nothing, and success posts nothing beyond the loading flag.
     */
    fun sendCodeRepeat() {
        _error.value = null
        val  numberOpt = KeyValueStorageImpl.getInstance(ReferenceApplication.getInstance())
            .get(KeyType.phoneNumber)
        if(numberOpt.isPresent) {
            compositeDisposable.add(
                repository.sendCodeRepeat(numberOpt.get())
                    .doOnSubscribe { _loadingStatus.postValue(true) }
                    .doAfterTerminate { _loadingStatus.postValue(false) }
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                        {
                            if (it.hasError()) {
                                _fieldVerified.postValue(false)
                                _error.postValue(Throwable(it.getErrorString()))
                            }
                        },
                        {
                            if (it is InternetThrowable)
                                _error.postValue(Logger.logThrowable(TAG, it, LOG_BY_CODE))
                            else
                                _error.postValue(Throwable(it.message))
                        }
                    )
            )
        }
    }

    private fun setAccessToken(response: CabinetTokenResponse) {
        repository.setAccessToken(response)
    }

    /**
     * Picks one of four outcomes in order. Field errors come first, then a general error, then a
     * verification step, then full success. For example, hasError with data.errors present posts
     * only _errors. needVerification stores only the access token and moves to VERIFICATION. A
     * null response is ignored, though loading still ends.
     */
    private fun onReceiveResponse(response: CabinetResponse<RegistrationResponse>?) {
        response?.let {
            if(it.hasError() && it.data?.errors != null) {
                _errors.postValue(it.data?.errors)
                _screenType.postValue(null)
            } else if (it.hasError()) {
                _error.postValue(Throwable(it.getErrorString()))
                _screenType.postValue(null)
            }else if(it.needVerification()) {
                setAccessToken(it.data)
                _screenType.postValue(ScreenType.VERIFICATION)
            } else {
                setAccessToken(it.data)
                setRefreshToken(it.data)
                setExpireTime(it.data)
                // Same start-up branching as sendLogInCode: null plus authWasShown during start,
                // AUTO otherwise.
                if(isOnStart){
                    _screenType.postValue(null)
                    startUseCase.authWasShown()
                }else {
                    _screenType.postValue(ScreenType.AUTO)
                }
            }
        }
    }

    private fun setExpireTime(response: CabinetTokenResponse) {
        repository.setExpireTime(response)
    }

    private fun setRefreshToken(response: CabinetTokenResponse) {
        repository.setRefreshToken(response)
    }

    companion object {
        private const val TAG = "RegistrationViewModel"
        /**
         * The request code passed to Logger for failures in sendLogInCode and sendCodeRepeat.
         */
        private const val LOG_BY_CODE = 135432
    }
}
