/*
 * Loads the account profile and the cabinet field list in parallel, caches the profile, and turns
 * the result into field lists, a display name and an image exposed to the screen as LiveData. init
 * zips the two repository calls, and processResponse routes on the status: OK builds the field
 * list, ERROR publishes the server message, and NEED_AUTH logs out. setTitlesToOldResponse must
 * run before a response with no cabinet fields arrives, or the fallback fields get null titles.
 * saveChanges maps edited fields to request fields and reports saved, verification-needed or error
 * states.
 */
package com.melranor.screens.account.components

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.melranor.cabinet_api.CabinetApiClient
import com.melranor.cabinet_api.models.request.RequestField
import com.melranor.cabinet_api.models.response.CabinetEmptyResponse
import com.melranor.cabinet_api.models.response.CabinetProfileResponse
import com.melranor.cabinet_api.models.response.CabinetResponse
import com.melranor.cabinet_api.models.response.ResponseStatus
import com.melranor.cabinet_api.models.response.SignUpField
import com.melranor.configModel.ConfigProvider
import com.melranor.configModel.modelItems.StartAuthType
import com.melranor.regionDetermination.StartUseCase
import com.melranor.screens.account.items.CabinetInformation
import com.melranor.screens.account.items.Type
import com.melranor.screens.catalog.components.CatalogRepository
import com.melranor.utils.Logger
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import javax.inject.Inject

class ProfileViewModel @Inject constructor(
    private val repository: AccountRepository,
    private val catalogRepository: CatalogRepository,
    private val startUseCase: StartUseCase,
    private val configProvider: ConfigProvider
) :
    ViewModel() {

    /**
     * Holds the subscriptions that onCleared cancels; the cache writes in
     * insertCabinetProfileResponse and the cache delete in logOut are not added here, so they keep
     * running after the screen is gone.
     */
    private val compositeDisposable = CompositeDisposable()

    private val _loadingStatus = MutableLiveData<Boolean>()
    val loadingStatus: LiveData<Boolean> get() = _loadingStatus

    private val _cabinetError = MutableLiveData<String?>()
    val cabinetError: LiveData<String?> get() = _cabinetError

    private val _error = MutableLiveData<Throwable?>()
    val error: LiveData<Throwable?> get() = _error

    private val _logOut = MutableLiveData<Boolean>()
    val logOut: LiveData<Boolean> get() = _logOut

    private val _signUpFields = MutableLiveData<List<SignUpField>?>()
    val signUpFields: LiveData<List<SignUpField>?> get() = _signUpFields

    private val _cabinetFields = MutableLiveData<List<SignUpField>?>()
    val cabinetFields: LiveData<List<SignUpField>?> get() = _cabinetFields

    private val _fieldsSaved = MutableLiveData<Boolean?>()
    val fieldsSaved: LiveData<Boolean?> get() = _fieldsSaved

    private val _cabinetName = MutableLiveData<String?>()
    val cabinetName: LiveData<String?> get() = _cabinetName

    private val _accountImage = MutableLiveData<String?>()
    val accountImage: LiveData<String?> get() = _accountImage

    // Allows a single retry when the cabinet comes back with an empty field list
    private var repeatProfileRequest: Boolean = true

    /**
     * clear() disposes every added subscription, so responses that arrive after this point never
     * reach the LiveData.
     */
    override fun onCleared() {
        super.onCleared()
        compositeDisposable.clear()
    }

    /**
     * Both requests must succeed for the success branch to run; if either fails, the error is
     * passed to Logger.logThrowable together with reqCode. The lambda receives the cabinet info as
     * t1 and the profile as t2, and CabinetInformation takes them in the reverse order.
     */
    fun init(reqCode: Int) {
        compositeDisposable.add(
            Single.zip(
                repository.getCabinetInfo(),
                repository.getProfileInfo()
            ) { t1: CabinetResponse<CabinetProfileResponse>, t2: CabinetResponse<CabinetProfileResponse> ->
                CabinetInformation(t2, t1)
            }
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { setLoadingStatus(true) }
                .doAfterTerminate { setLoadingStatus(false) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Caches the profile data before routing it, so the cache is written even when
                    // the status is ERROR or NEED_AUTH.
                    insertCabinetProfileResponse(it.profile.data)
                    processResponse(it.status, it.profile)

                    // Only a non-null but empty list matches here; a null list goes to the else
                    // branch and posts null as well. The retry only subscribes, and its result
                    // arrives later on the main thread, so the flag is already false by then:
                    // there is at most one retry per ViewModel, and the flag is never reset.
                    if (it?.cabinet?.data?.cabinetFields?.size == 0) {
                        _cabinetFields.postValue(null)
                        if (repeatProfileRequest) {
                            init(reqCode = reqCode)
                            repeatProfileRequest = false
                        }
                    } else {
                        _cabinetFields.postValue(it?.cabinet?.data?.cabinetFields)
                    }

                }, {
                    // Assigned with .value because observeOn puts this callback on the main
                    // thread; the stored value is whatever Logger.logThrowable returns.
                    _error.value = Logger.logThrowable(TAG, it, reqCode)
                })

        )
    }

    /**
     * A successful upload goes through processResponse with its own status, so an OK result
     * rebuilds the field list; failures are only logged and no error is published.
     */
    fun uploadImage(file: File) {
        compositeDisposable.add(
            repository.uploadImage(file)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { setLoadingStatus(true) }
                .doAfterTerminate { setLoadingStatus(false) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    processResponse(it.type, it)
                }, {
                    Logger.e(TAG, it.message, it)
                })
        )
    }

    /**
     * There is no observeOn, so the success callback runs on the io thread, which is why postValue
     * is used; the image is cleared only after the server call succeeds.
     */
    fun deleteImage() {
        compositeDisposable.add(
            repository.deleteImage()
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { setLoadingStatus(true) }
                .doAfterTerminate { setLoadingStatus(false) }
                .subscribe({
                    _accountImage.postValue(null)
                }, {
                    Logger.e(TAG, it.message, it)
                })
        )
    }

    /**
     * Titles for the fallback fields built by makeFieldFromOldResponse, kept in the same order as
     * its name, email, phone and bonus entries.
     */
    private var name: String? = null
    private var email: String? = null
    private var phone: String? = null
    private var bonus: String? = null


    fun setTitlesToOldResponse(name: String?, email: String?, phone: String?, bonus: String?) {
        this.name = name
        this.email = email
        this.phone = phone
        this.bonus = bonus
    }

    /**
     * Must be called on the main thread because the ERROR branch assigns .value, which both
     * callers satisfy through observeOn. An ERROR is published only when hasError() is true, and
     * any other status is ignored.
     */
    private fun processResponse(type: ResponseStatus, response: CabinetResponse<CabinetProfileResponse>) {
        when (type) {
            ResponseStatus.OK -> processSignUpFields(response.data)
            ResponseStatus.ERROR -> if (response.hasError()) _cabinetError.value = response.errorString
            ResponseStatus.NEED_AUTH -> logOut()
            else -> {
            }
        }
    }

    /**
     * Posts only when the requested state differs from the current value; the other methods post
     * loading states directly and bypass this check.
     */
    private fun setLoadingStatus(isLoading: Boolean) {
        if (_loadingStatus.value != isLoading) {
            _loadingStatus.postValue(isLoading)
        }
    }


    /**
     * Runs on an io thread. A non-empty cabinet field list is used as it is, once the name has
     * been extracted from it; otherwise flat fields are built from the profile's name, email,
     * phone and bonus. Any exception thrown here is only logged.
     */
    private fun processSignUpFields(response: CabinetProfileResponse) {
        compositeDisposable.add(Completable.fromAction {
            if (response.cabinetFields != null && response.cabinetFields.isNotEmpty()) {
                insertNameToResponse(response)
                _signUpFields.postValue(response.cabinetFields)
            } else {
                val signUpFieldsTemp = makeFieldFromOldResponse(response)
                _signUpFields.postValue(signUpFieldsTemp)
            }
            _cabinetError.postValue(null)
            // Caches the response after insertNameToResponse may have written its name, so the
            // cached copy includes that name.
            insertCabinetProfileResponse(response)
        }
            .doOnSubscribe { _loadingStatus.postValue(true) }
            .subscribeOn(Schedulers.io())
            .doAfterTerminate { _loadingStatus.postValue(false) }
            .doOnError {
                Logger.e(TAG, it.message, it)
            }
            .subscribe({}, {})
        )
    }

    /**
     * Uses the first field of type NAME, or null if there is none, in which case the name and the
     * image are both posted as null. Writing response.name lets the later cache insert store it.
     */
    private fun insertNameToResponse(response: CabinetProfileResponse?) {
        val fieldName =
            if (response?.cabinetFields?.firstOrNull { it.cabinetFieldType == Type.NAME } != null) response.cabinetFields.firstOrNull { it.cabinetFieldType == Type.NAME } else null
        response?.name = fieldName?.value
        _cabinetName.postValue(fieldName?.value)
        _accountImage.postValue(fieldName?.image)
    }

    /**
     * Adds entries in a fixed order and skips null or empty strings, while the bonus is added
     * whenever the object is non-null. Example: name "Ann", email "", phone "123" and a bonus with
     * amount 5 give three fields: NAME "Ann", TITLE_TEXT "123" and BONUS "5". Email and phone
     * share the TITLE_TEXT type.
     */
    private fun makeFieldFromOldResponse(response: CabinetProfileResponse?): MutableList<SignUpField> {
        val list = mutableListOf<SignUpField>()
        if (!response?.name.isNullOrEmpty()) {
            val signName = SignUpField(Type.NAME)
            signName.title = name
            signName.value = response?.name
            list.add(signName)
            // The cabinet name is published only here, so a response without a name leaves the
            // previous name in place.
            _cabinetName.postValue(response?.name)
        }
        if (!response?.email.isNullOrEmpty()) {
            val signEmail = SignUpField(Type.TITLE_TEXT)
            signEmail.title = email
            signEmail.value = response?.email
            list.add(signEmail)
        }
        if (!response?.phone.isNullOrEmpty()) {
            val signPhone = SignUpField(Type.TITLE_TEXT)
            signPhone.title = phone
            signPhone.value = response?.phone
            list.add(signPhone)
        }

        if (response?.bonus != null) {
            val signBonus = SignUpField(Type.BONUS)
            signBonus.title = bonus
            signBonus.value = "${response.bonus!!.amount}"
            list.add(signBonus)
        }
        return list
    }

    /**
     * Ignores a null response; the subscription is not tracked, so the write finishes even if the
     * ViewModel is cleared.
     */
    private fun insertCabinetProfileResponse(response: CabinetProfileResponse?) {
        if (response == null) return
        repository.insertCabinetProfileResponse(response)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError {
                Logger.e(TAG, it.message, it)
            }
            .subscribe({}, {})
    }

    /**
     * After the server confirms the logout, the stored tokens are cleared (only when a cabinet
     * exists) and the cart info is updated before the logOut result is posted. Errors from the
     * server call are only logged, which leaves the tokens in place.
     */
    fun logOut() {
        compositeDisposable.add(
            repository.logOut()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Both loading updates happen inside this one main-thread callback, so
                    // observers may only see the final false.
                    setLoadingStatus(true)
                    if (CabinetApiClient.getInstance().isCabinetExist) {
                        CabinetApiClient.getInstance().accessTokenHolder.clearAccessToken()
                        CabinetApiClient.getInstance().accessTokenHolder.clearExpireTime()
                        CabinetApiClient.getInstance().accessTokenHolder.clearRefreshToken()
                    }
                    catalogRepository.updateCartInfo(false, false, 0.0)
                    // Posts true only when the start auth type is NECESSARY; any other type posts
                    // false.
                    _logOut.value = (startUseCase.getStartAuthType() == StartAuthType.NECESSARY)
                    setLoadingStatus(false)
                }, {
                    Logger.e(TAG, it.message, it)
                })
        )
        // Starts as soon as logOut is called, without waiting for the server logout, and runs even
        // if that call fails.
        repository.deleteAllCabinetProfileResponses()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError {
                Logger.e(TAG, it.message, it)
            }
            .subscribe({}, {})
    }

    /**
     * A null list is ignored. The mapped list is passed to postProfileData on the main thread,
     * which starts a second subscription with its own loading updates.
     */
    fun saveChanges(signUpItems: List<SignUpField>?) {
        if (signUpItems == null) return
        compositeDisposable.add(getList(signUpItems)
            .doOnSubscribe { _loadingStatus.postValue(true) }
            .doAfterTerminate { _loadingStatus.postValue(false) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                postProfileData(it)
            }, {
                Logger.e(TAG, it.message, it)
            })
        )
    }

    /**
     * Single.just takes a list that has already been built, so the map runs on the caller's thread
     * before subscribeOn takes effect.
     */
    private fun getList(items: List<SignUpField>) = Single.just(items.map{ RequestField(it.id, it.value) })

    /**
     * Without observeOn, the results arrive on an io thread, so only postValue is used. The checks
     * run in order, so needing verification wins over an error: verification gives saved=false, an
     * error gives saved=null plus a Throwable with errorString, and anything else gives
     * saved=true. A failed request is only logged and leaves both values unchanged.
     */
    private fun postProfileData(list: List<RequestField>) {
        compositeDisposable.add(repository.postProfileData(list)
            .doOnSubscribe { _loadingStatus.postValue(true) }
            .doAfterTerminate { _loadingStatus.postValue(false) }
            .subscribeOn(Schedulers.io())
            .subscribe({
                when {
                    it.needVerification() -> {
                        _error.postValue(null)
                        _fieldsSaved.postValue(false)
                    }
                    it.hasError() -> {
                        _error.postValue(Throwable(it.errorString))
                        _fieldsSaved.postValue(null)
                    }
                    else -> {
                        _error.postValue(null)
                        _fieldsSaved.postValue(true)
                    }
                }
            }, {
                Logger.e(TAG, it.message, it)
            })
        )
    }
    companion object {
        private const val TAG = "RegistrationViewModel"
    }
}
