/*
 * Runs the login screen's requests and publishes their outcome through LiveData. Credential,
 * social-token and phone logins each start a repository call on the io scheduler, raise
 * loadingStatus while it runs, and route failures through Logger.logThrowable into error. A
 * successful token response is handed to the repository as access token, refresh token and expiry.
 * It then either marks start authorization as shown or posts loginComplete, depending on the flag
 * from setOnStart. A phone login instead posts a verification screen. All subscriptions share one
 * CompositeDisposable that onCleared clears.
 */
package com.melranor.screens.account.components

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.facebook.GraphResponse
import com.facebook.login.LoginResult
import com.melranor.cabinet_api.models.response.CabinetResponse
import com.melranor.cabinet_api.models.response.CabinetResponseData
import com.melranor.cabinet_api.models.response.CabinetTokenResponse
import com.melranor.configModel.modelItems.LoginFormType
import com.melranor.configModel.modelItems.SocialNetworkType
import com.melranor.configModel.modelItems.StartAuthType
import com.melranor.regionDetermination.StartUseCase
import com.melranor.screens.CiceroneScreens
import com.melranor.screens.account.VerificationFragment
import com.melranor.utils.Logger

import io.reactivex.Completable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

import javax.inject.Inject

import org.json.JSONException
import org.json.JSONObject

import ru.terrakok.cicerone.android.support.SupportAppScreen

class LoginViewModel @Inject constructor(
    private val repository: AccountRepository,
    private val startUseCase: StartUseCase,
) :
    ViewModel() {

    companion object {
        private const val TAG = "LoginViewModel"
        private const val TAG_SOCIAL = "Login with social networks"
    }

    init {
        Logger.d("BUG", "LoginViewModel init")
    }

    /**
     * Chooses what a successful token login does: true reports to startUseCase, false posts
     * loginComplete. Set it through setOnStart before logging in so that showSkip is recomputed as
     * well.
     */
    private var onStartFlag: Boolean = false
    private val compositeDisposable = CompositeDisposable()
    private val _loginComplete = MutableLiveData<Boolean>()
    /**
     * Nullable so that clearError can reset it after the screen has shown a failure.
     */
    private val _error = MutableLiveData<Throwable?>()
    private val _loadingStatus = MutableLiveData<Boolean>()
    private val _showSkip = MutableLiveData<Boolean>()

    /**
     * Posted only by onReceiveLogInByPhoneResponse, carrying the verification screen.
     */
    private val _screen = MutableLiveData<SupportAppScreen?>()
    private val _formType = MutableLiveData<LoginFormType>()

    val loginComplete: LiveData<Boolean>
        get() = _loginComplete
    val error: LiveData<Throwable?>
        get() = _error
    val loadingStatus: LiveData<Boolean>
        get() = _loadingStatus
    val showSkip: LiveData<Boolean>
        get() = _showSkip
    val screen: LiveData<SupportAppScreen?>
        get() = _screen
    val formType: LiveData<LoginFormType>
        get() = _formType
    val isOnStart get() = onStartFlag



    /**
     * showSkip is true only when the flag is true and the start auth type is OPTIONAL. A false
     * flag, or any other type, gives false.
     */
    fun setOnStart(value: Boolean) {
        onStartFlag = value
        _showSkip.postValue(onStartFlag && startUseCase.getStartAuthType() == StartAuthType.OPTIONAL)

    }

    /**
     * clear disposes every pending request so its callbacks stop posting to this model, and unlike
     * dispose it leaves the container reusable.
     */
    override fun onCleared() {
        Logger.d("BUG", "LoginViewModel onCleared")
        super.onCleared()
        compositeDisposable.clear()
    }

    fun logInCabinet(
        login: String,
        password: String,
        pushToken: String?,
        savedPhone: String?,
        savedEmail: String?,
        recaptchaToken: String?,
        reqCode: Int,
    ) {
        // No observeOn follows subscribeOn(io), so the callbacks run on a background thread, which
        // is why every LiveData here is updated with postValue. doAfterTerminate resets loading
        // after either the success or the error callback. reqCode only travels to
        // Logger.logThrowable with the failure.
        compositeDisposable.add(
            repository.logInCabinet(
                login,
                password,
                pushToken,
                savedPhone,
                savedEmail,
                recaptchaToken
            )
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { _loadingStatus.postValue(true) }
                .doAfterTerminate { _loadingStatus.postValue(false) }
                .subscribe(
                    { response ->
                        onReceiveResponse(response)
                    },
                    { throwable ->
                        _error.postValue(
                            Logger.logThrowable(
                                TAG,
                                throwable,
                                reqCode
                            )
                        )
                    })
        )
    }

    /**
     * Same pipeline as the credential login, but it authenticates with a social network token, and
     * its response also goes through onReceiveResponse.
     */
    fun logInCabinet(
        accessToken: String,
        type: SocialNetworkType?,
        internalId: String?,
        pushToken: String?,
        savedPhone: String?,
        savedEmail: String?,
        reqCode: Int,
    ) {
        compositeDisposable.add(
            repository.logInCabinet(
                accessToken,
                type,
                internalId,
                pushToken,
                savedPhone,
                savedEmail
            )
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { _loadingStatus.postValue(true) }
                .doAfterTerminate { _loadingStatus.postValue(false) }
                .subscribe(
                    { response ->
                        onReceiveResponse(response)
                    },
                    { throwable ->
                        _error.postValue(
                            Logger.logThrowable(
                                TAG,
                                throwable,
                                reqCode
                            )
                        )
                    })
        )
    }

    /**
     * Uses the same loading and error handling, but its response goes to
     * onReceiveLogInByPhoneResponse, which stores no tokens.
     */
    fun logInByPhone(login: String, reqCode: Int) {
        compositeDisposable.add(
            repository.logInByPhone(login)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { _loadingStatus.postValue(true) }
                .doAfterTerminate { _loadingStatus.postValue(false) }
                .subscribe(
                    { response ->
                        onReceiveLogInByPhoneResponse(response)
                    },
                    { throwable ->
                        _error.postValue(
                            Logger.logThrowable(
                                TAG,
                                throwable,
                                reqCode
                            )
                        )
                    })
        )
    }


    /**
     * Passes true explicitly, unlike the no-argument authWasShown call made after a successful
     * login in start mode.
     */
    fun skipAuth() {
        startUseCase.authWasShown(true)
    }


    /**
     * Collects the access token plus the email, name and id fields of the Graph response into a
     * local map, off the main thread.
     */
    fun onFbResponse(loginResult: LoginResult, jsonObject: JSONObject, response: GraphResponse) {
        // doOnError posts the failure, and the empty error consumer keeps it from reaching
        // RxJava's global error handler.
        compositeDisposable.add(
            Completable.fromAction {
                Logger.d(
                    TAG_SOCIAL,
                    response.toString()
                )
                val params = hashMapOf<String, String>()
                val token = loginResult.accessToken.token
                params["accessToken"] = token
                // Each field is read in its own try because getString throws JSONException for a
                // missing key, so one absent field is logged and the others are still read.
                try {
                    val email = jsonObject.getString("email")
                    params["email"] = email!!
                } catch (e: JSONException) {
                    Logger.e(TAG_SOCIAL, e.message, e)
                }
                try {
                    val name = jsonObject.getString("name")
                    params["name"] = name!!
                } catch (e: JSONException) {
                    Logger.e(TAG_SOCIAL, e.message, e)
                }

                try {
                    val id = jsonObject.getString("id")
                    params["internal_id"] = id!!
                } catch (e: JSONException) {
                    Logger.e(TAG_SOCIAL, e.message, e)
                }
                Logger.d(TAG_SOCIAL, "")
            }
                .subscribeOn(Schedulers.io())
                .doAfterTerminate { _loadingStatus.postValue(false) }
                .doOnError { _error.postValue(it) }
                .subscribe({}, {})

        )
    }

    /**
     * A null response counts as success. Only a non-null response that reports an error posts to
     * error; otherwise the verification screen is posted with an empty list and true.
     */
    private fun onReceiveLogInByPhoneResponse(response: CabinetResponse<CabinetResponseData>?) {
        if (response != null && response.hasError()) {
            _error.postValue(Throwable(response.errorString))
        } else
            _screen.postValue(
                CiceroneScreens.VerificationScreen(
                    VerificationFragment.fragmentBundle(
                        ArrayList(), true
                    )
                )
            )
    }


    /**
     * As with phone login, a null response is treated as success, and its null data is passed to
     * each setter. The tokens are handed to the repository before authWasShown or loginComplete
     * signals completion.
     */
    private fun onReceiveResponse(response: CabinetResponse<CabinetTokenResponse>?) {
        if (response != null && response.hasError()) {
            _error.postValue(Throwable(response.errorString))
        } else {
            setAccessToken(response?.data)
            setRefreshToken(response?.data)
            setExpireTime(response?.data)
            if (onStartFlag) {
                startUseCase.authWasShown()
            } else {
                _loginComplete.postValue(true)
            }
        }
    }

    private fun setExpireTime(response: CabinetTokenResponse?) {
        repository.setExpireTime(response)
    }

    private fun setRefreshToken(response: CabinetTokenResponse?) {
        repository.setRefreshToken(response)
    }

    private fun setAccessToken(response: CabinetTokenResponse?) {
        repository.setAccessToken(response)
    }

    /**
     * Uses setValue, so it must be called on the main thread, and the reset takes effect at once
     * rather than being posted.
     */
    fun clearError() {
        _error.value = null;
    }
}
