/*
 * Paging source for catalog and search results: loadInitial chooses the category or search path
 * from CatalogLoadData.isSearch, and loadRange fetches the following pages. Both build request
 * parameters from the shared FilterData through getParam, and each successful initial load writes
 * server-reported filter data back into that same FilterData. Items go to the paging callbacks,
 * while side data (loading flag, errors, subcategories, title, filter count, search state) is
 * posted to LiveData. Every Rx subscription is held in compositeDisposable and cleared on
 * invalidate.
 */
package com.melranor.screens.catalog.data_source

import android.os.Bundle

import androidx.lifecycle.MutableLiveData
import androidx.paging.PositionalDataSource

import com.google.firebase.analytics.FirebaseAnalytics
import com.melranor.ReferenceApplication
import com.melranor.api.method_parameters.GetFiltersParamExtra
import com.melranor.api.serializable_items.shop_category.Filtering
import com.melranor.api.serializable_items.shop_category.ShopCategory
import com.melranor.api.serializable_items.shop_item.SortingType
import com.melranor.screens.catalog.ResultsType
import com.melranor.screens.catalog.components.CatalogRepository
import com.melranor.screens.catalog.item.BaseItem
import com.melranor.screens.catalog.item.CategoryData
import com.melranor.screens.product.items.FilterData
import com.melranor.screens.search.items.SearchRequest
import com.melranor.utils.Logger
import com.melranor.utils.RequestCodes

import io.reactivex.disposables.CompositeDisposable

class CatalogDataSource(private val catalogRepository: CatalogRepository, private val categoryId: String?, private val filterData: FilterData) : PositionalDataSource<BaseItem>() {

    /**
     * The number of filterings with at least one selected flag. Only the filteringMap getter
     * writes it, so filtersCount sees the value from the last getParam call.
     */
    private var count: Int = 0
    private var shopCategory: ShopCategory? = null
    /**
     * Becomes true only when the initial category load returned zero shop items; loadRange then
     * asks the repository to include category data.
     */
    private var loadCategory = true
    val compositeDisposable = CompositeDisposable()
    val error = MutableLiveData<Throwable>()
    val loadingStatus = MutableLiveData<Boolean>()
    val filterCount = MutableLiveData<Int>()
    val filterDataLive = MutableLiveData<FilterData>()
    val subcategories = MutableLiveData<List<BaseItem>>()
    val categoryName = MutableLiveData<String>()
    val requestData = MutableLiveData<String>()
    val searchState = MutableLiveData<ResultsType>()

    override fun invalidate() {
        super.invalidate()
        // clear disposes pending requests so that an invalidated source no longer delivers
        // results, while the composite stays usable.
        compositeDisposable.clear()
    }

    override fun loadInitial(params: LoadInitialParams, callback: LoadInitialCallback<BaseItem>) {
        if (CatalogLoadData.isSearch) {
            loadInitialSearch(params, callback)
        } else {
            // Here getParam runs before processCategoryData, so count is already updated when
            // filtersCount reads it.
            compositeDisposable.add(catalogRepository.loadInitial(categoryId, true, getParam(0, params.requestedLoadSize))
                    .doOnSubscribe { loadingStatus.postValue(true) }
                    .doAfterTerminate { loadingStatus.postValue(false) }
                    .subscribe({ data ->
                        processCategoryData(data)
                        subcategories.postValue(data.subcategoryItems)
                        shopCategory = data.shopCategory
                        categoryName.postValue(shopCategory?.title)
                        loadCategory = data.shopItemsSize == 0
                        if (data.baseItems.isNotEmpty()) searchState.postValue(ResultsType.NORMAL)
                        // Passing position 0 with the server's totalCount lets the paged list size
                        // itself and request the remaining items through loadRange.
                        callback.onResult(data.baseItems, 0, data.totalCount)
                    }, { i -> error.postValue(Logger.logThrowable(TAG, i, RequestCodes.INIT_LOAD)) }))
        }
    }

    override fun loadRange(params: LoadRangeParams, callback: LoadRangeCallback<BaseItem>) {
        // In search mode this is always false, whatever loadCategory holds.
        val withCategory = !CatalogLoadData.isSearch && loadCategory
        // On failure the error is logged and posted; loadingStatus is not updated.
        compositeDisposable.add(catalogRepository.loadMore(shopCategory, true, getParam(params.startPosition, params.loadSize), withCategory)
                .subscribe({ data -> callback.onResult(data.baseItems) }, { throwable -> error.postValue(Logger.logThrowable(TAG, throwable, RequestCodes.INIT_LOAD)) })
        )
    }

    private fun loadInitialSearch(params: LoadInitialParams, callback: LoadInitialCallback<BaseItem>) {
        val request = CatalogLoadData.searchRequest

        // The SEARCH event is logged for every non-null request, before the results are known.
        searchEvent(request)

        requestData.postValue(request)
        // Runs alongside the item load; on failure it is only logged, not posted to error.
        loadSearchCategories(request)
        // The search uses CatalogLoadData.categoryIdSearch, while loadSearchCategories uses the
        // constructor's categoryId.
        compositeDisposable.add(catalogRepository.loadInitialSearch(CatalogLoadData.categoryIdSearch, true,
                getParam(0, params.requestedLoadSize))
                .doOnSubscribe { loadingStatus.postValue(true) }
                .doAfterTerminate { loadingStatus.postValue(false) }
                .subscribe({
                    data ->
                    processCategoryData(data)
                    shopCategory = data.shopCategory
                    categoryName.postValue(shopCategory?.title)
                    if (data.baseItems.isNotEmpty()) {
                        // Only a search with results is stored in history and logged as viewed.
                        insertRequest(request)
                        searchState.postValue(ResultsType.NORMAL)
                    }
                    callback.onResult(data.baseItems, 0, data.totalCount)
                }, { i -> error.postValue(Logger.logThrowable(TAG, i, RequestCodes.INIT_LOAD)) }))
    }

    private fun loadSearchCategories(request: String?) {
        compositeDisposable.add(catalogRepository.loadSearchCategories(
                categoryId,
                request
        )
                .subscribe(
                        { t -> subcategories.postValue(t) },
                        { throwable -> Logger.e(TAG, throwable.message, throwable) }
                )
        )
    }

    /**
     * Reading filteringMap here also updates count as a side effect.
     */
    private fun getParam(offset: Int, limit: Int): GetFiltersParamExtra =
            GetFiltersParamExtra(
                    offset,
                    SortingType.getSortingTypeByPos(filterData.sortingTypePosition),
                    limit
            )
                    .apply {
                        priceFrom = filterData.priceRange?.userMin
                        priceTo = filterData.priceRange?.userMax
                        hasDiscount = filterData.isHasDiscount
                        filterings = filteringMap
                        // The query text is sent only in search mode.
                        if (CatalogLoadData.isSearch)
                            query = CatalogLoadData.searchRequest
                    }

    /**
     * Запоминает данные, пришедшие из репозитория
     * @param categoryData - данные категории, полученные из репозитория
     */
    private fun processCategoryData(categoryData: CategoryData) {
        // Any earlier error is cleared once a load succeeds.
        error.postValue(null)
        // Example: discount on, a user minimum price and two filterings with selected flags give 1
        // + 1 + 2 = 4.
        filterData.filtersCount = filtersCount()
        processFilterings(categoryData.shopCategory)
        filterData.isSetDiscountFilter = categoryData.isHasDiscount
        filterData.priceRange?.min = categoryData.priceRange?.min
        filterData.priceRange?.max = categoryData.priceRange?.max
        filterData.isShowFilters = showFilters(categoryData.baseItems.size, filterData.filtersCount)
        filterCount.postValue(filterData.filtersCount)
        filterDataLive.postValue(filterData)
    }

    private fun processFilterings(shopCategory: ShopCategory?) {
        if (shopCategory != null) {
            // The local filterings are replaced only when exactly one side is non-empty. When both
            // are non-empty, the user's selections are kept; when both are empty, nothing changes.
            if (isList(filterData.filterings) xor isList(shopCategory.filterings)) {
                filterData.filterings = shopCategory.filterings
            }
        } else {
            // A response without a category drops every filtering.
            filterData.filterings = null
        }
    }

    private fun insertRequest(request: String?) {
        viewSearchEvent(request)
        if (catalogRepository.getRequest(request) == null)
            catalogRepository.insertRequest(SearchRequest(request))
    }

    /**
     * Treats null and empty the same way.
     */
    private fun isList(list: ArrayList<Filtering>?) = list != null && !list.isEmpty()

    private val filteringMap: Map<String, MutableList<String>>?
        get() {
            // When there are no filterings, the getter returns null and leaves count unchanged.
            val filterings = filterData.filterings ?: return null
            val map = HashMap<String, MutableList<String>>()
            for (filtering in filterings) {
                val id = filtering.id
                val list = ArrayList<String>()
                for (flag in filtering.flags) {
                    // A flag with isSelected null counts as unselected.
                    if (flag.isSelected == true)
                        list.add(flag.title)
                }
                // Ids with no selected flag are left out. Example: "color" with red selected and
                // blue not gives {"color": ["red"]}.
                if (list.isNotEmpty()) {
                    map[id] = list
                }
            }
            count = map.size
            return map
        }

    private fun filtersCount(): Int {
        var res = 0

        if (filterData.isHasDiscount) res++

        res += if (filterData.priceRange?.userMax != null || filterData.priceRange?.userMin != null) 1 else 0

        res += count

        return res
    }

    private fun showFilters(countItems: Int, countFilters: Int): Boolean {
        // Example: 5 items and no active filters hide the button; 9 items show it, provided
        // hasFilters() is true.
        return (filterData.hasFilters() && (countItems > 8 || countFilters > 0))
    }

    private fun viewSearchEvent(request: String?) {
        // A null request logs nothing.
        request ?: return
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SEARCH_TERM, request)

        ReferenceApplication.getInstance().firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_SEARCH_RESULTS, bundle)
    }

    private fun searchEvent(request: String?) {
        // A null request logs nothing.
        request ?: return
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SEARCH_TERM, request)

        ReferenceApplication.getInstance().firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SEARCH, bundle)
    }

    companion object {
        private const val TAG = "CatalogDataSource"
    }
}
