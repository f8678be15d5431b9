/*
 * Drives the splash screen's startup: it subscribes to a push topic, reads the stored region,
 * registers the app, calls the app-start API, then loads the remote config and the push token.
 * Each RxJava chain runs on the io scheduler and is held in one CompositeDisposable. Most chains
 * report back on the main thread, where failures land in error. Two completion flags, one set
 * after the push token step and one after screen initialization, feed showMainActivity. This lets
 * the splash screen leave once both asynchronous branches have finished, in either order.
 */
package com.melranor.activity.components

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel

import com.google.android.gms.tasks.Task
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.google.firebase.messaging.FirebaseMessaging
import com.melranor.ReferenceApplication
import com.melranor.api.ApiClient
import com.melranor.api.method_parameters.AppStartParam
import com.melranor.configModel.ConfigProvider
import com.melranor.regionDetermination.StartUseCase
import com.melranor.screens.catalog.components.CatalogRepository
import com.melranor.shopInfo.ShopInformation
import com.melranor.utils.InternetThrowable
import com.melranor.utils.Logger
import com.melranor.utils.app_info.AppIdProvider

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

/**
 * Built by constructor injection. configProvider is filled by field injection after construction
 * and is read only by setupEnvironment.
 */
class SplashActivityViewModel @Inject constructor(
    private val repository: MainActivityRepository,
    private val catalogRepository: CatalogRepository,
    private val startUseCase: StartUseCase,
) : ViewModel() {

    companion object {
        private const val TAG = "SplashActivityViewModel"
    }

    /**
     * Request codes handed to Logger.logThrowable on a network failure: 200 for the registration
     * step and 201 for the app-start call.
     */
    val REQ_REG = 200
    val REQ_START = 201

    val useToken = true

    private val _error = MutableLiveData<Throwable>()
    val error: LiveData<Throwable> get() = _error

    private val _registerPushToken = MutableLiveData<Boolean>()
    private val _refreshConfig = MutableLiveData<Boolean>()
    // Becomes true only once both the push token is registered and the config is refreshed
    val showMainActivity = MediatorLiveData<Boolean>()
    /**
     * Follows the repository's cabinet info; a null info emits a null name.
     */
    val profileName: LiveData<String> = Transformations.map(repository.getCabinetInfo()) {
        it?.name
    }

    @Inject
    lateinit var configProvider: ConfigProvider

    /**
     * Each source recomputes the combined value from both flags. If _refreshConfig posts true
     * first, the result is false; when _registerPushToken later posts true, it becomes true.
     */
    init {
        showMainActivity.addSource(_registerPushToken) {
            showMainActivity.value = it && _refreshConfig.value == true
        }
        showMainActivity.addSource(_refreshConfig) {
            showMainActivity.value = it && _registerPushToken.value == true
        }
    }

    private val compositeDisposable = CompositeDisposable()
    private val appInfo = ReferenceApplication.getInstance().appInfo

    /**
     * Clearing disposes every pending Rx chain, so no chain callback writes to LiveData after the
     * screen is gone. The Firebase task listeners are not tracked here.
     */
    override fun onCleared() {
        super.onCleared()
        compositeDisposable.clear()
    }

    /**
     * Entry point for the splash flow. Each call adds new subscriptions, so calling it twice
     * repeats the registration and API calls.
     */
    fun init(topic: String) {

        // The topic result is only logged and does not gate any later step.
        FirebaseMessaging.getInstance().subscribeToTopic(topic)
            .addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    Logger.e(TAG, "Subscription to topic failed")
                } else {
                    Logger.i(TAG, "Subscription to topic was successful")
                }
            }

        // Registration runs whether the region lookup succeeds or fails, so the app-start chain
        // always gets a chance to run.
        compositeDisposable.add(repository.getChosenRegion()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ region ->
                if (!useToken) {
                    registerApp()
                } else {
                    registerAppToken()
                }
                // A stored region is applied before the shop info is refreshed. Without one, shop
                // info is fetched only when region selection is turned off in the start use case.
                if (region != null) {
                    ReferenceApplication.getInstance().setRegion(region)
                    updateShopInfo()
                } else {
                    if (!startUseCase.isRegionEnabled) {
                        updateShopInfo()
                    }
                }
            }, { e ->
                Logger.e("SplashActivityVM", "error: $e")
                if (!useToken) {
                    registerApp()
                } else {
                    registerAppToken()
                }
            }))
    }

    /**
     * Fetches shop info and merges it into the saved copy, or into a fresh one when none is saved;
     * missing fields fall back to 0.0 and empty times. No observeOn is applied, so saving happens
     * on the io thread.
     */
    private fun updateShopInfo() {
        compositeDisposable.add(
            catalogRepository.shopInfo
                .subscribeOn(Schedulers.io())
                .subscribe({
                    val info = catalogRepository.shopInfoSaved ?: ShopInformation()
                    info?.apply {
                        minPrice = it.minPrice ?: 0.0
                        openTime = it.schedule?.open ?: ""
                        closeTime = it.schedule?.close ?: ""
                    }
                    catalogRepository.saveShopInfo(info)
                }, {
                    Logger.e(TAG, it.message)
                })
        )
    }

    /**
     * Loads the config for the given hash off the main thread. Screens are initialized whether
     * loading succeeds or fails, so a config error never blocks the splash.
     */
    private fun setupEnvironment(configHash: String?) {
        Logger.d(TAG, "setupEnvironment() begin")
        compositeDisposable.add(Completable
            .fromAction { configProvider.loadConfig(configHash) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                Logger.d(TAG, "setupEnvironment() load config success")
                startScreensInitialization()
            }, {
                Logger.e(TAG, "setupEnvironment() load config failed", it)
                startScreensInitialization()
            })
        )
    }

    /**
     * On success it moves on to appStart and clears any earlier error. On failure the chain stops
     * here and neither completion flag is set, so error is the only signal the screen gets.
     */
    fun registerApp() {
        Logger.d(javaClass.name, "registerApp() begin")
        compositeDisposable.add(AppIdProvider.getAppIdSingle()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ appid ->
                Logger.d(TAG, "registerApp() success")
                appStart()
                _error.value = null
            }, { error ->
                Logger.e(TAG, "registerApp() failed")
                if (error is InternetThrowable) {
                    _error.value = Logger.logThrowable(TAG, error, REQ_REG)
                } else {
                    _error.value = error
                }
            })
        )
    }

    /**
     * Same flow as registerApp, but it registers through the app token instead of the app id.
     */
    fun registerAppToken() {
        Logger.d(javaClass.name, "registerApp() begin")
        compositeDisposable.add(AppIdProvider.getAppTokenSingle()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ appToken ->
                Logger.d(TAG, "registerApp() success")
                appStart()
                _error.value = null
            }, { error ->
                Logger.e(TAG, "registerApp() failed")
                if (error is InternetThrowable) {
                    _error.value = Logger.logThrowable(TAG, error, REQ_REG)
                } else {
                    _error.value = error
                }
            })
        )
    }

    fun appStart() {
        Logger.d(javaClass.name, "appStart() begin")
        compositeDisposable.add(ApiClient.getInstance().appStart(AppStartParam(appInfo.deviceId))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                Logger.d(TAG, "appStart() success")
                // The body counts as success only when response is non-null and true. The config
                // hash from extra may be null and is passed on as is.
                if (response?.response != null
                    && response.response
                ) {
                    Logger.d(TAG, response.extra?.configHash)
                    setupEnvironment(response.extra?.configHash)
                    registerPushToken()
                } else {
                    Logger.e(TAG, "Null response")
                    // The app goes on with the config it has; the push token step still runs so
                    // that showMainActivity can turn true.
                    startScreensInitialization()
                    registerPushToken()
                }
                _error.value = null
            }, { error ->
                Logger.e(TAG, "appStart() failed")
                // Network failures are wrapped with REQ_START. Screens still initialize, but the
                // push token step is not started on this path, so only _refreshConfig is set here.
                if (error is InternetThrowable) {
                    _error.value = Logger.logThrowable(TAG, error, REQ_START)
                } else {
                    _error.value = error
                }
                startScreensInitialization()
            })
        )
    }

    /**
     * The flag is posted even when fetching the token fails, so a missing token never holds back
     * showMainActivity. A successful token is handed to the application first.
     */
    private fun registerPushToken() {
        FirebaseInstanceId.getInstance().instanceId
            .addOnCompleteListener { task: Task<InstanceIdResult> ->
                if (task.isSuccessful) {
                    val token = task.result?.token
                    ReferenceApplication.getInstance().onGcmToken(token)
                }

                _registerPushToken.postValue(true)
            }
    }

    /**
     * Tells the start use case whether a region is set, then marks the config branch done.
     * postValue lets this be called from any thread.
     */
    private fun startScreensInitialization() {
        startUseCase.initialize(
            ReferenceApplication.getInstance().region.isPresent,
            true
        )
        _refreshConfig.postValue(true)
    }
}
