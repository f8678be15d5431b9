/*
 * Gives the main screen's view model its cart, region and cabinet profile data. Local values come
 * from the DAOs as LiveData or Single, and the region list comes from the network through
 * ApiClient. Saving a region updates the application object synchronously. The stored app region
 * is then replaced and the configuration reloaded on an IO thread.
 */
package com.melranor.activity.components

import androidx.lifecycle.LiveData

import com.melranor.ReferenceApplication
import com.melranor.api.ApiClient
import com.melranor.api.method_parameters.GetRegionsParam
import com.melranor.api.responses.RegionResponse
import com.melranor.api.serializable_items.Region
import com.melranor.cabinet_api.models.response.CabinetProfileResponse
import com.melranor.configModel.ConfigProvider
import com.melranor.screens.account.components.AccountDao
import com.melranor.screens.cart.item.CartInfo
import com.melranor.screens.product.components.ProductDao
import com.melranor.utils.Logger

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class MainActivityRepository @Inject constructor(
        private val dao: ApplicationDao,
        private val productDao: ProductDao,
        private val accountDao: AccountDao,
        private val configProvider: ConfigProvider
) {
    fun getCartInfo(): LiveData<CartInfo> = productDao.getCartInfo()

    fun getAppRegion(): LiveData<Region> = dao.getChosenRegionLive(true)

    fun getChosenRegion(): Single<Region> = dao.getChosenRegion(true)

    fun getCabinetInfo(): LiveData<CabinetProfileResponse> = accountDao.getCabinetProfileResponse()

    fun getRegions(param: GetRegionsParam): Single<RegionResponse> {
        // Unwraps the response envelope so subscribers receive only its inner response object.
        return ApiClient.getInstance().getRegions(param).flatMap { Single.just(it.response) }
    }

    fun saveRegion(region: Region) {
        ReferenceApplication.getInstance().setRegion(region)
        // The delete runs before the insert so the old app region is removed before the new one is
        // written. The configuration reloads only after the new region is stored. Any error is
        // logged and then swallowed by the empty error handler.
        Completable.fromAction {
            dao.deleteRegion(true)
            dao.insertRegion(region)
            configProvider.loadConfig()
        }.subscribeOn(Schedulers.io())
            .doOnError { e -> Logger.e(TAG, e.message, e) }
            .subscribe({}, {})
    }

    companion object {
        private const val TAG = "MainActivityRepository"
    }
}
