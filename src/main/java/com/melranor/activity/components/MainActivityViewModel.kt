/*
 * Backs the main activity by exposing cart, region, shop info, discount and favourites as
 * LiveData. It drives region selection and profile refresh through Rx calls held in one
 * CompositeDisposable, which is cleared when the view model is cleared. Region state comes from
 * StartUseCase. Mapping its LiveData starts a region fetch for the SIMPLE type and a profile
 * refresh on the LAUNCH screen, so those side effects run only while the mapped LiveData is
 * observed. A region request either sets one probable region on StartUseCase or publishes the
 * list. Saving a region persists it, marks it present and loads shop info when none is saved.
 */
package com.melranor.activity.components

import android.location.Location

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel

import com.melranor.api.method_parameters.GetRegionsParam
import com.melranor.api.responses.RegionResponse
import com.melranor.api.serializable_items.Region
import com.melranor.cabinet_api.CabinetApiClient
import com.melranor.cabinet_api.models.response.CabinetProfileResponse
import com.melranor.cabinet_api.models.response.Discount
import com.melranor.configModel.ConfigProvider
import com.melranor.regionDetermination.RegionDeterminationType
import com.melranor.regionDetermination.ScreenType
import com.melranor.regionDetermination.StartUseCase
import com.melranor.screens.account.components.AccountRepository
import com.melranor.screens.cart.item.CartInfo
import com.melranor.screens.catalog.components.CatalogRepository
import com.melranor.shopInfo.ShopInformation
import com.melranor.utils.ApiThrowable
import com.melranor.utils.InternetThrowable
import com.melranor.utils.Logger

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class MainActivityViewModel @Inject constructor(
        private val repository: MainActivityRepository,
        private val catalogRepository: CatalogRepository,
        private val accountRepository: AccountRepository,
        private val configProvider: ConfigProvider,
        private val startUseCase: StartUseCase
) : ViewModel() {

    /**
     * Holds every subscription started here, so clearing it in onCleared disposes them and stops
     * their callbacks after the view model ends.
     */
    private val compositeDisposable: CompositeDisposable = CompositeDisposable()

    private val _regionList = MutableLiveData<List<Region>>()
    private val _internetError = MutableLiveData<String>()
    val loadingStatus = MutableLiveData<Boolean>()
    val askForLocationPermission: LiveData<RegionDeterminationType>
    val screenType: LiveData<ScreenType>

    init {
        val regionDeterminationTypeLiveData = startUseCase.regionDeterminationType
        // Transformations.map runs this lambda for each emitted type, but only while the result
        // has an active observer. A SIMPLE type also starts a region fetch.
        this.askForLocationPermission = Transformations.map(regionDeterminationTypeLiveData) { type ->
            if (type == RegionDeterminationType.SIMPLE) {
                getRegions()
            }
            type
        }
        val screenTypeLiveData = startUseCase.showScreen
        this.screenType = Transformations.map(screenTypeLiveData) { screenType: ScreenType ->
            if (screenType == ScreenType.LAUNCH) {
                // On the launch screen the profile is refreshed only when StartUseCase asks for
                // it.
                if (startUseCase.updateProfile) updatePersonalInfo()
            }
            screenType
        }
        // This refresh runs once at construction, whether or not anything observes. It does
        // nothing unless a profile exists and the bonus card is enabled.
        updatePersonalInfo()
    }

    val region: LiveData<Region?>
        get() = startUseCase.confirmRegion
    val regionList: LiveData<List<Region>>
        get() = _regionList
    val internetError: LiveData<String>
        get() = _internetError
    val cartInfo: LiveData<CartInfo>
        get() = repository.getCartInfo()

    fun getShopInfo(): LiveData<ShopInformation?> {
        return catalogRepository.shopInfoLive
    }

    /**
     * Each read of this getter builds a new mapped LiveData. A null cabinet response maps to a
     * null discount.
     */
    val discount: LiveData<Discount?>
        get() = Transformations.map(accountRepository.cabinet) { responseModel: CabinetProfileResponse? -> responseModel?.discount }

    val favouritesCount: LiveData<Int?>
        get() = catalogRepository.favouritesCount

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.clear()
    }

    private fun checkShopInfo() {
        compositeDisposable.add(Completable.fromAction {
            // Shop info is fetched only when nothing is saved yet. This storage check runs on the
            // IO thread.
            if (catalogRepository.shopInfoSaved == null) updateShopInfo()
        }.subscribeOn(Schedulers.io())
                .doOnError { e -> Logger.e(TAG, e.message, e) }
                .subscribe({}, {}))
    }

    private fun updateShopInfo() {
        // Missing fields default to a min price of 0.0 and empty open and close times before
        // saving. Errors are only logged.
        compositeDisposable.add(catalogRepository.shopInfo
                .subscribeOn(Schedulers.io())
                .subscribe({ responseModel -> catalogRepository.saveShopInfo(ShopInformation(minPrice = responseModel.minPrice?:0.0, openTime = responseModel.schedule?.open?:"", closeTime = responseModel.schedule?.close?:"")) },
                        { throwable -> Logger.e(TAG, throwable.message) }))
    }

    fun getRegions() {
        val regionList = _regionList.value
        // A null or empty cached list leads to a request without coordinates.
        if (regionList != null && regionList.isNotEmpty()) {
            // re-emit the cached list so observers receive it again
            _regionList.postValue(null)
            _regionList.postValue(regionList)
        } else {
            val param = GetRegionsParam.Builder().build()
            getRegionRequest(param)
        }
    }

    fun getRegions(location: Location) {
        // Latitude and longitude are sent as decimal strings taken from the Location.
        val param = GetRegionsParam.Builder()
                .coordinates(location.latitude.toString(), location.longitude.toString())
                .build()
        getRegionRequest(param)
    }

    private fun getRegionRequest(param: GetRegionsParam) {
        // The request runs on IO and its results arrive on the main thread, which is why the
        // callbacks below can set value directly.
        compositeDisposable.add(repository.getRegions(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ responseModel ->
                    if (responseModel != null) {
                        val list = responseModel.regions
                        if (list != null) {
                            // If one region comes back, it becomes StartUseCase's probable region
                            // and the list LiveData stays unchanged. Zero or several regions are
                            // published as they are.
                            if (list.size == 1) {
                                startUseCase.probableRegion = list[0]
                            } else {
                                _regionList.value = list
                            }
                        } else {
                            // With no region list in the response, this goes back through
                            // getRegions only when a cached list exists, so it is re-emitted.
                            val cachedList = _regionList.value
                            if (cachedList != null && cachedList.isNotEmpty()) getRegions()
                        }
                        // Any non-null response clears the error text, even when it carried no
                        // regions.
                        _internetError.value = null
                    }
                }) { throwable ->
                    Logger.e(TAG, throwable.message, throwable)
                    // Only connection and API errors reach the UI as text. Any other throwable is
                    // just logged.
                    when (throwable) {
                        is InternetThrowable, is ApiThrowable -> _internetError.value = throwable.message
                    }
                })
    }

    fun saveRegion(region: Region) {
        // The region is flagged before it goes to the repository, which writes it asynchronously.
        // isRegionPresent is set without waiting for that write.
        region.isAppRegion = true
        repository.saveRegion(region)
        startUseCase.isRegionPresent = true
        // Shop info is loaded only after a region is chosen.
        checkShopInfo()
    }

    fun locationAsked() {
        startUseCase.isLocationPermissionAsked = true
    }

    private fun updatePersonalInfo() {
        // The refresh is skipped when no cabinet profile exists or the config hides the bonus
        // card. Otherwise the fetched profile data is stored through AccountRepository.
        if (CabinetApiClient.getInstance().isProfileExist() && configProvider.config.settings.appInfo.showBonusCard) {
            compositeDisposable.add(accountRepository.profileInfo
                    .subscribeOn(Schedulers.io())
                    .subscribe({ responseModel -> accountRepository.insertCabinetProfile(responseModel.data) }
                    ) { e -> Logger.e(TAG, e.message, e) })
        }
    }

    companion object {
        private const val TAG = "MainActivityViewModel"
    }
}
