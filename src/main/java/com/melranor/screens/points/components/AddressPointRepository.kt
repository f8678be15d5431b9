package com.melranor.screens.points.components

import androidx.lifecycle.LiveData
import com.melranor.ReferenceApplication
import com.melranor.activity.components.ApplicationDao
import com.melranor.api.ApiClient
import com.melranor.api.serializable_items.Region
import com.melranor.api.serializable_items.points.Point
import com.melranor.utils.cache.ShopCache
import io.reactivex.Completable
import io.reactivex.Single
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Репозиторий для работы с адресами точек получения и регионами.
 */
@Singleton
class AddressPointRepository @Inject constructor(
    private val dao: ApplicationDao
) {

    /**
     * The application cache is read once, and this singleton then keeps using that instance.
     */
    private val cache: ShopCache = ReferenceApplication.getInstance().shopCache

    /**
     * Возвращает список [Region].
     */
    fun getRegions(): Single<List<Region>> =
        ApiClient.getInstance().getPointRegions(getRegion()).flatMap { Single.just(it.response.regions) }

    /**
     * Возвращает выбранный регион содержащий полигон карты.
     */
    fun getMapSelectedRegion(): LiveData<Region?> = dao.getMapRegion(false)

    /**
     * Возвращает список точек получения.
     */
    fun getShopPoints(): LiveData<List<Point>> = cache.points

    /**
     * Возвращает список постаматов.
     */
    fun getOutposts(): LiveData<List<Point>> = cache.outposts

    /**
     * Удаляет все регионы карты полученные ранее.
     */
    fun deleteMapRegions() {
        // Uses the same false flag as getMapSelectedRegion.
        dao.deleteRegion(false)
    }

    /**
     * Добавляет регион содержащий полигон карты.
     */
    fun insertRegion(region: Region?): Completable = Completable.fromAction { dao.insertRegion(region) }

    /**
     * Возвращает список точек получения.
     */
    fun getShopPoints(region: Region): Single<List<Point>> = cache.getPoints(region)

    /**
     * Возвращает список постаматов.
     */
    fun getOutposts(id: String?): Single<List<Point>> = cache.getOutposts(id)

    /**
     * Возвращает точку по её [itemId].
     */
    fun getPointById(itemId: String, region: Region?): Single<Point> {
        // With no region given, it falls back to the application's current region, which may also
        // be null.
        val regionId = region ?: getRegion()
        return cache.getPoint(itemId, regionId)
    }

    /**
     * Returns null when the application has no region set.
     */
    private fun getRegion(): Region? = ReferenceApplication.getInstance().region.orElse(null)

}
