/*
 * Wraps ApiClient calls for shop items, region point lists, single points and outposts in RxJava
 * Singles, keeping results in TimedCache instances built with 600. Each list load that reaches the
 * network stores the list under a fixed key and posts it to the matching LiveData. A cache hit
 * returns a Single of the cached value without posting anything. getPoint checks both the
 * single-point cache and the cached region list before it calls the API.
 */
package com.melranor.utils.cache

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.melranor.api.ApiClient
import com.melranor.api.method_parameters.RegionModelParam
import com.melranor.api.serializable_items.Region
import com.melranor.api.serializable_items.points.Point
import com.melranor.api.serializable_items.shop_item.ShopItem
import io.reactivex.Single

class ShopCache(private val apiClient: ApiClient) {

    private val itemCache = TimedCache<ShopItem>(600)
    private val pointsCache = TimedCache<List<Point>>(600)
    private val pointCache = TimedCache<Point>(600)
    private val outpostCache = TimedCache<List<Point>>(600)

    /**
     * postValue lets doOnSuccess update observers from whatever thread the Single completes on.
     */
    private val _points: MutableLiveData<List<Point>> = MutableLiveData()
    val points: LiveData<List<Point>> get() = _points

    private val _outposts: MutableLiveData<List<Point>> = MutableLiveData()
    val outposts: LiveData<List<Point>> get() = _outposts


    fun getShopItem(itemId: String): Single<ShopItem> {
        // The cached item is not returned; the item is always reloaded and the cache refreshed
        itemCache.fetchFromCache(itemId)
        return apiClient.getShopItem(itemId)
        .map { resp -> resp.response }
        .doOnSuccess { item ->
            itemCache.putToCache(itemId, item)
        }
        .flatMap { Single.just(it) }
    }

    fun getPoints(region: Region): Single<List<Point>> {
        pointsCache.clear()
        return getPoints(RegionModelParam(region))
    }

    fun getOutposts(id: String?): Single<List<Point>> {
        outpostCache.clear()
        // The return inside let exits the method with the cached value, so the API call after ?:
        // runs only when the lookup yields null.
        return outpostCache.fetchFromCache(OUTPOST_CACHE_KEY)?.let {
            return Single.just(it)
        }?: apiClient.getOutposts(id)
            .map { resp -> resp.response.points }
            .doOnSuccess { points->
                outpostCache.putToCache(OUTPOST_CACHE_KEY, points)
                _outposts.postValue(points)
            }
            .flatMap { Single.just(it) }
    }

    private fun getPoints(param: RegionModelParam): Single<List<Point>> {
        return pointsCache.fetchFromCache(POINT_CACHE_KEY)?.let {
            return Single.just(it)
        }?: apiClient.getRegionPointsList(param)
            .map { resp -> resp.response.points }
            .doOnSuccess { points->
                pointsCache.putToCache(POINT_CACHE_KEY, points)
                _points.postValue(points)
            }
            .flatMap { Single.just(it) }
    }

    /**
     * Looks in pointCache by id first, then searches the cached region list for a point whose
     * properties id equals itemId; points with null properties never match.
     */
    fun getPoint(itemId: String, region: Region?): Single<Point> {
        val cache = pointCache.fetchFromCache(itemId)
            ?: pointsCache.fetchFromCache(POINT_CACHE_KEY)?.firstOrNull { it.properties?.id == itemId  }

        return cache?.let {
            return Single.just(it)
        }?: apiClient.getPointById(itemId, RegionModelParam(region))
            .map { resp -> resp.point }
            .doOnSuccess { point->
                pointCache.putToCache(point.properties?.id, point)
            }
            .flatMap { Single.just(it) }

    }

    fun clearCash() {
        itemCache.clear()
        pointsCache.clear()
    }

    companion object {
        /**
         * Each list is held as a single entry, whatever region or id was passed.
         */
        private const val OUTPOST_CACHE_KEY = "OUTPOST_CACHE_KEY"
        private const val POINT_CACHE_KEY = "POINT_CACHE_KEY"
    }

}
