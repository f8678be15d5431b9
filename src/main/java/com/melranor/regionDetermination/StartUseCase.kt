/*
 * Decides which startup screen to show (start screens, authorization or the main screen) and how
 * the region should be determined, and publishes both, plus a region to confirm, through LiveData.
 * Callers drive it by calling initialize, askForLocationPermissions, askForRegions,
 * startScreensWereShown and authWasShown. They also set isRegionPresent, probableRegion and
 * isLocationPermissionAsked, whose setters re-evaluate the state. Every decision reads the current
 * config, the persisted START_SCREENS flag and the authorization state of the CabinetApiClient
 * singleton. Screen and determination type are sent with postValue, while confirmRegion and
 * changeRegionStartScreen use setValue, so those setters must run on the main thread.
 */
package com.melranor.regionDetermination

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.melranor.api.serializable_items.Region
import com.melranor.api.storage.KeyType
import com.melranor.api.storage.KeyValueStorage
import com.melranor.cabinet_api.CabinetApiClient
import com.melranor.configModel.ConfigProvider
import com.melranor.configModel.modelItems.StartAuthType
import com.melranor.configModel.modelItems.StartScreen
import com.melranor.configModel.modelItems.StartScreenType

class StartUseCase(private val configProvider: ConfigProvider, private val keyValueStorage: KeyValueStorage) {

    fun getStartAuthType(): StartAuthType = configProvider.getConfig().settings.appInfo.startAuthType
    private val isAuthorized: Boolean
        get() {
            // Read fresh from the singleton on every access, so a login made elsewhere is picked
            // up at the next decision.
            val api = CabinetApiClient.getInstance()
            return api.isAuthorized()
        }

    private val _regionDeterminationType = MutableLiveData<RegionDeterminationType>()
    val regionDeterminationType: LiveData<RegionDeterminationType> = _regionDeterminationType

    private val _showScreen = MutableLiveData<ScreenType>()
    val showScreen: LiveData<ScreenType> = _showScreen

    private val _confirmRegion = MutableLiveData<Region?>()
    val confirmRegion: LiveData<Region?> = _confirmRegion

    private val _changeRegionStartScreen = MutableLiveData<Boolean>()
    val changeRegionStartScreen: LiveData<Boolean> = _changeRegionStartScreen

    /**
     * Captured once at construction, unlike isStartScreensShown, so the OPTIONAL branch of
     * isShowAuth keeps seeing the value from before startScreensWereShown stored the flag.
     */
    private val wasStartScreensShown: Boolean = keyValueStorage.getBoolean(KeyType.START_SCREENS).orElse(false)

    /**
     *      Пропустить авторизацию, задаётся в [authWasShown]
     */
    private var skipAuth = false

    /**
     *      Установится true после показа авторизации
     */
    var updateProfile = false

    private val startScreens: List<StartScreen>? get() = configProvider.getConfig().screens.startScreens

    private val hasLocationStartScreen: Boolean
        get() = startScreens?.any { it.type == StartScreenType.GEOLOCATION } == true

    /**
     *      Находится ли пользователь на регионе
     */
    var isRegionPresent = false
        set(value) {
            field = value
            // Finishes the start screens at once when a region is present and the location step
            // was last or no GEOLOCATION screen exists, unless authorization is due. Example:
            // true, no GEOLOCATION screen, NECESSARY auth and not authorized gives AUTH, so only
            // true is emitted.
            if (value && (isLocationScreenLast || !hasLocationStartScreen) && determinateScreenType() != ScreenType.AUTH) {
                startScreensWereShown()
            } else _changeRegionStartScreen.value = value
        }

    private var isShowLaunch: Boolean = false

    private val hasStartUpScreens: Boolean
        get() = startScreens?.isNotEmpty() ?: false

    private val isStartScreensShown: Boolean
        get() = keyValueStorage.getBoolean(KeyType.START_SCREENS).orElse(false)

    val isRegionEnabled: Boolean
        get() = configProvider.getConfig().settings.appInfo.regionInfo?.isEnabled ?: false

    private val isRegionAutodetect: Boolean
        get() = configProvider.getConfig().settings.appInfo.regionInfo?.isAutoDetect ?: false

    /**
     *  Эта переменная содержит не текущий регион, а проверочный(предварительный)
     */
    var probableRegion: Region? = null
        set(value) {
            field = value
            _changeRegionStartScreen.value = isLocationScreenLast
            // On other screens the region is confirmed later, by startScreensWereShown or
            // authWasShown.
            if (determinateScreenType() == ScreenType.LAUNCH) {
                setRegion(value)
            }
        }

    private var isLocationScreenLast = false
    var isLocationPermissionAsked = false
        set(value) {
            field = value
            // Signals a start-screen change only when permission was asked and the location step
            // was not the last screen.
            _changeRegionStartScreen.value = value && !isLocationScreenLast
        }

    private fun setRegion(region: Region?) {
        // Uses equals, so setting an equal region emits nothing.
        if (_confirmRegion.value != region)
            _confirmRegion.value = region
    }

    ///// First step
    private fun isRegionDeterminationFinishedOnStart(): Boolean =
        !isRegionEnabled ||
            isRegionEnabled && (isRegionPresent || probableRegion != null) ||
            isRegionEnabled && !hasLocationStartScreen

    ///// Second step
    private fun isShowRegionConfirmation(type: ScreenType): Boolean = type == ScreenType.LAUNCH && _confirmRegion.value == null

    /**
     * Вернёт экран, который нужно показать сейчас
     */
    private fun determinateScreenType(): ScreenType {
        // Unseen start screens come before authorization, and authorization comes before the main
        // screen.
        return when {
            !isStartScreensShown && hasStartUpScreens -> ScreenType.START
            isShowAuth -> ScreenType.AUTH
            else -> ScreenType.LAUNCH
        }
    }

    /**     Нужно ли показать авторизацию, учитывая [skipAuth]     */
    private val isShowAuth: Boolean get() =
        (
            getStartAuthType() == StartAuthType.NECESSARY ||
                getStartAuthType() == StartAuthType.OPTIONAL && !wasStartScreensShown
            ) && !isAuthorized && !skipAuth

    private fun setCurrentScreen(type: ScreenType) {
        isShowLaunch = type != ScreenType.AUTH
        // Compares with the already published value, so a type still pending in postValue is not
        // seen here.
        if (_showScreen.value != type)
            _showScreen.postValue(type)
    }

    private fun setCurrentRegionDeterminationType(type: RegionDeterminationType) {
        if (_regionDeterminationType.value != type)
            _regionDeterminationType.postValue(type)
    }

    private fun determinateRegionDeterminationType(): RegionDeterminationType {

        // The first matching branch wins. Example: region enabled, nothing known yet, start
        // screens done, no auth needed, permission not asked and autodetect off gives SIMPLE.
        return when {
            (isRegionPresent || probableRegion != null) -> RegionDeterminationType.NONE
            hasStartUpScreens && !isStartScreensShown || isShowAuth -> RegionDeterminationType.NONE
            isLocationPermissionAsked -> RegionDeterminationType.NONE
            !isRegionEnabled -> RegionDeterminationType.NONE
            !isRegionAutodetect -> RegionDeterminationType.SIMPLE
            !isLocationPermissionAsked -> RegionDeterminationType.BY_LOCATION
            else -> RegionDeterminationType.SIMPLE
        }
    }

    fun getNotExitRegionSelection(): Boolean {
        // True while no region is present and start screens are either still pending or not
        // configured at all.
        return !isRegionPresent && (hasStartUpScreens && !isStartScreensShown || !hasStartUpScreens)
    }

    fun initialize(isRegionPresent: Boolean, setScreens: Boolean = false){
        // Goes through the property setter, which may already call startScreensWereShown before
        // the determination type is published.
        this.isRegionPresent = isRegionPresent
        setCurrentRegionDeterminationType(determinateRegionDeterminationType())
        if(setScreens) setScreenType()
    }

    fun askForLocationPermissions(isTheLast: Boolean) {
        // Read later by the probableRegion and isLocationPermissionAsked setters.
        isLocationScreenLast = isTheLast
        setCurrentRegionDeterminationType(RegionDeterminationType.BY_LOCATION)
    }

    /**
     *      Запоминает показ стартовых скринов и выбирает следующий экран
     */
    fun startScreensWereShown() {
        // Stored first so that determinateScreenType no longer returns START.
        keyValueStorage.put(KeyType.START_SCREENS, true)
        // Treats permission as asked when the start screens were shown and include a GEOLOCATION
        // screen. Going through the setter also updates changeRegionStartScreen.
        isLocationPermissionAsked = isLocationPermissionAsked || isStartScreensShown && hasLocationStartScreen
        // While the region is still undetermined, the screen stays as it is and only the
        // determination type is refreshed.
        if (isRegionDeterminationFinishedOnStart()) {
            val type = determinateScreenType()
            setCurrentScreen(type)
            if (isShowRegionConfirmation(type)) {
                setRegion(probableRegion)
            }
        }
        // Runs even after the screen switch so that a known region turns the type into NONE.
        setCurrentRegionDeterminationType(determinateRegionDeterminationType())
    }

    fun askForRegions(isTheLast: Boolean) {
        isLocationScreenLast = isTheLast
        setCurrentRegionDeterminationType(RegionDeterminationType.SIMPLE)
    }

    /**
     *      Обработать показ авторизации
     */
    fun authWasShown(skipAuth: Boolean = false) {
        // A true value makes isShowAuth false, so the screen moves on from AUTH.
        this.skipAuth = skipAuth
        updateProfile = true
        setScreenType()
        if (isShowRegionConfirmation(determinateScreenType())) {
            // postValue is used here, without the equality check of setRegion.
            _confirmRegion.postValue(probableRegion)
            if (probableRegion == null)
                // Without a probable region, the type is recomputed so the region can be chosen on
                // the main screen.
                setCurrentRegionDeterminationType(determinateRegionDeterminationType())
        }
    }

    private fun setScreenType(){
        // Compares with the published value before delegating to setCurrentScreen.
        val tmp = determinateScreenType()
        if( tmp != showScreen.value ){
            setCurrentScreen(tmp)
        }
    }
}
