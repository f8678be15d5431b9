/*
 * Drives a paged catalog list: a factory supplies data sources, LivePagedListBuilder turns them
 * into PagedList LiveData, and most public LiveData are switchMapped onto the factory's current
 * source so they follow whichever source is live. Filter, sort, search and category calls write
 * shared state (FiltersStorage, CatalogLoadData, the factory's filterings) and then invalidate the
 * current source so the builder reloads. resultsType merges the boundary callback's empty or
 * normal outcome with the source's loading and search states. Search predictions and saved
 * requests are merged into one list through searchUseCase.
 */
package com.melranor.screens.catalog.components

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.melranor.ReferenceApplication
import com.melranor.api.serializable_items.search.PredictionItem
import com.melranor.api.storage.FilterType
import com.melranor.api.storage.FiltersStorage
import com.melranor.screens.SearchUseCase
import com.melranor.screens.cart.item.CartInfo
import com.melranor.screens.catalog.ResultsType
import com.melranor.screens.catalog.data_source.CatalogDataSource
import com.melranor.screens.catalog.data_source.CatalogDataSourceFactory
import com.melranor.screens.catalog.data_source.CatalogLoadData
import com.melranor.screens.catalog.item.BaseItem
import com.melranor.screens.catalog.item.BaseProduct
import com.melranor.screens.catalog.item.search.BaseSearchItem
import com.melranor.screens.product.items.FilterData
import com.melranor.screens.search.items.SearchRequest
import com.melranor.utils.Logger
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.inject.Inject

class CatalogViewModel @Inject
constructor(private val catalogRepository: CatalogRepository, private val searchUseCase: SearchUseCase) :
    AndroidViewModel(ReferenceApplication.getInstance()) {

    val cartInfo: LiveData<CartInfo>
        get() = catalogRepository.cartInfo
    private val pagedListConfig: PagedList.Config
    // Single-thread executor, so page fetches run one at a time off the main thread; it is shut
    // down in onCleared.
    private val executor: ExecutorService
    private val dataSourceFactory: CatalogDataSourceFactory
    private val compositeDisposable: CompositeDisposable
    // Written only by FiltersBoundaryCallback, through postValue; observers read it merged into
    // resultsType.
    private val _resultsType = MutableLiveData<ResultsType>()
    // Fed by three sources in init; whichever emits last decides the shown state.
    val resultsType: MediatorLiveData<ResultsType> = MediatorLiveData()
    private val predictionItems: MutableLiveData<List<PredictionItem>>
    private val allRequests: LiveData<List<SearchRequest>>
    // Rebuilt in full whenever either the predictions or the saved requests change.
    private val allPredictionItems: MediatorLiveData<List<BaseSearchItem>>
    private val catalogDataSource: CatalogDataSource
    val filterDataLive: LiveData<FilterData>
    val baseItemData: LiveData<PagedList<BaseItem>>
    val testCount: LiveData<Int>
    val subcategories: LiveData<List<BaseItem>>
    val error: LiveData<Throwable>
    val categoryName: LiveData<String>
    val requestData: LiveData<String>

    // Clearing the disposables stops pending Rx work from delivering results, and shutdown makes
    // the executor refuse new fetch tasks after the view model is gone.
    override fun onCleared() {
        super.onCleared()
        compositeDisposable.clear()
        executor.shutdown()
    }

    // Runs only when a non-empty list is loaded; on an io thread it overwrites isFavourite and
    // count on the loaded products in place, so no new list is emitted. A product the repository
    // no longer returns gets false and 0.
    fun init() {
        if (baseItemData.value != null && baseItemData.value!!.isNotEmpty()) {
            compositeDisposable.add(
                Completable
                    .fromAction {
                        // Refresh favourite flag and cart count of loaded products from the repository
                        if (baseItemData.value != null) {
                            for (item in baseItemData.value!!) {
                                if (item is BaseProduct) {
                                    val baseProduct = catalogRepository.getItemByIdSimple(item.id)
                                    item.isFavourite = baseProduct?.isFavourite == true
                                    item.count = baseProduct?.count ?: 0
                                }
                            }
                        }
                    }
                    .subscribeOn(Schedulers.io())
                    .doOnError { e -> Logger.e(javaClass.name, e.message) }
                    .subscribe({ }, { })
            )
        }
    }

    // Clears search data before invalidating; if the factory has not produced a source yet,
    // nothing reloads.
    fun updateWithoutSearch() {
        CatalogLoadData.clearSearchData()
        val dataSource = dataSourceFactory.sourceLiveData.value
        dataSource?.invalidate()
    }

    fun updateSortingPosition(position: Int) {
        // Stored first so the new position is already in storage when the reload starts.
        FiltersStorage.putPrefInt(FilterType.SORTING_POSITION, position)
        startNewLoading()
    }

    // Acts only when the filter data is flagged for applying; the flag is cleared first, so a
    // repeat call does nothing until it is set again.
    fun updateStorageFromFilterData() {
        if (filterDataLive.value?.isApplyFilters == true) {
            filterDataLive.value?.setApplyFilters(false)
            FiltersStorage.updateFilterStorage(filterDataLive.value)
            startNewLoading()
        }
    }

    fun updateIfNeeded() {
        if (isFilterDataChange()) {
            startNewLoading()
        }
    }

    fun startNewLoading() {
        // The factory gets the current filterings before the old source is invalidated; this is
        // null when no filter data has arrived.
        dataSourceFactory.filterings = filterDataLive.value?.filterings
        val dataSource = dataSourceFactory.sourceLiveData.value
        dataSource?.invalidate()
    }

    fun getAllPredictionItems(): MediatorLiveData<List<BaseSearchItem>> {
        return allPredictionItems
    }

    // Skips the query when the text equals the stored request; the request is stored before the
    // async call, so repeated identical calls never query twice.
    fun updateSearchPredictions(param: String?) {
        val searchRequest = CatalogLoadData.searchRequest
        if (searchRequest == null || !searchRequest.equals(param)) {
            CatalogLoadData.searchRequest = param
            compositeDisposable.add(
                catalogRepository.getSearchPredictions(param)
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                        { searchPredictions ->
                            if (searchPredictions.isNotEmpty()) {
                                predictionItems.postValue(searchPredictions[0].items)
                            }
                        }
                    ) { e -> Logger.e(TAG, e.message, e) }
            )
        }
    }

    fun postSearchRequest(request: String) {
        CatalogLoadData.searchRequest = request
        postSearchRequest()
    }

    // Sets the search flag and then invalidates, so the next source is created while the flag is
    // already true.
    private fun postSearchRequest() {
        CatalogLoadData.isSearch = true
        val dataSource = dataSourceFactory.sourceLiveData.value
        dataSource?.invalidate()
    }

    // Deletion runs on an io thread; errors are only logged.
    fun deleteAllRequests() {
        compositeDisposable.add(
            Completable
                .fromAction { catalogRepository.deleteAllRequests() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError { e -> Logger.e(TAG, e.message, e) }
                .subscribe({ }, { })
        )
    }

    // Marks a search and stores the category id before reloading, reusing the same invalidate path
    // as a text search.
    fun updateCategory(id: String) {
        CatalogLoadData.isSearch = true
        CatalogLoadData.categoryIdSearch = id
        postSearchRequest()
    }

    // Compares the live filter data with stored values in order: discount, sort position, min
    // price, max price; the first mismatch returns true. When filterData is null, the discount
    // check compares null with the stored value and reports a change unless that value is null
    // too.
    private fun isFilterDataChange(): Boolean {
        val filterData = filterDataLive.value
        if (filterData?.isHasDiscount != FiltersStorage.getPrefBoolean(FilterType.HAS_DISCOUNT)) {
            return true
        }
        if (filterData?.sortingTypePosition != FiltersStorage.getPrefInt(FilterType.SORTING_POSITION)) {
            return true
        }
        val prefMin = FiltersStorage.getPrefString(FilterType.MIN_PRICE)
        val prefMax = FiltersStorage.getPrefString(FilterType.MAX_PRICE)
        // A price bound counts only when the user set it: user min "100" against stored "100"
        // passes, then user max "500" against stored "" returns true.
        if (filterData?.priceRange?.getUserMin() != null && filterData.priceRange?.getUserMin() != prefMin) {
            return true
        }
        return if (filterData?.priceRange?.getUserMax() != null && filterData.priceRange?.getUserMax() != prefMax
        ) {
            true
        } else false
    }

    // Turns the first page's outcome into a ResultsType: zero items gives one of the empty states,
    // and a loaded front item gives NORMAL.
    class FiltersBoundaryCallback(
        private val filterData: LiveData<FilterData>,
        private val liveData: MutableLiveData<ResultsType>,
    ) : PagedList.BoundaryCallback<BaseItem>() {
        /**
         * Called when zero items are returned from an initial load of the PagedList's data source.
         *
         *
         *
         * This method is not called if the load result is not empty. See [.onItemAtFrontLoaded]
         * and [.onItemAtEndLoaded] for getting callbacks in other cases.
         */
        override fun onZeroItemsLoaded() {
            super.onZeroItemsLoaded()
            val filtersCount = filterData.value?.filtersCount
            // Branch order matters: an existing search wins over the bare search flag, and filters
            // are checked only when neither applies. With no search and filtersCount 3 the result
            // is EMPTY_FILTERS; with 0 or null it is EMPTY.
            when {
                CatalogLoadData.isSearchExist() -> liveData.postValue(ResultsType.EMPTY_SEARCH)
                CatalogLoadData.isSearch -> liveData.postValue(ResultsType.INITIAL_SEARCH)
                filtersCount != null && filtersCount > 0 -> liveData.postValue(ResultsType.EMPTY_FILTERS)
                else -> liveData.postValue(ResultsType.EMPTY)
            }
        }

        /**
         * Called when the item at the front of the PagedList has been loaded, and access has
         * occurred within [PagedList.Config.prefetchDistance] of it.
         *
         *
         *
         * No more data will be prepended to the PagedList before this item.
         *
         * @param itemAtFront The first item of PagedList
         */
        override fun onItemAtFrontLoaded(itemAtFront: BaseItem) {
            super.onItemAtFrontLoaded(itemAtFront)
            // postValue is used because paging callbacks may run off the main thread.
            liveData.postValue(ResultsType.NORMAL)
        }
    }

    // Order matters: the factory must exist before the switchMaps and the builder use it, and
    // filterDataLive before the boundary callback that reads it.
    init {
        // Initial load and pages are 50 items, and the next page is requested once access comes
        // within 20 items of the loaded end, for example at item 30 of the first 50.
        pagedListConfig = PagedList.Config
            .Builder()
            .setEnablePlaceholders(true)
            .setInitialLoadSizeHint(50)
            .setPageSize(50)
            .setPrefetchDistance(20)
            .build()
        executor = Executors.newSingleThreadExecutor()
        dataSourceFactory = CatalogDataSourceFactory(catalogRepository, CatalogLoadData.categoryId)
        compositeDisposable = CompositeDisposable()
        predictionItems = MutableLiveData()
        allRequests = catalogRepository.allRequests
        allPredictionItems = MediatorLiveData()
        // The cast throws ClassCastException if create returns another DataSource type.
        catalogDataSource = dataSourceFactory.create() as CatalogDataSource
        // The !! throws if the factory's source LiveData ever emits null.
        filterDataLive = Transformations.switchMap(dataSourceFactory.sourceLiveData) { input -> input!!.filterDataLive }
        val boundaryCallback = FiltersBoundaryCallback(filterDataLive, _resultsType)
        baseItemData = LivePagedListBuilder(dataSourceFactory, pagedListConfig)
            .setFetchExecutor(executor)
            .setBoundaryCallback(boundaryCallback)
            .build()
        testCount = Transformations.switchMap(dataSourceFactory.sourceLiveData) { it.filterCount }
        subcategories = Transformations.switchMap(dataSourceFactory.sourceLiveData) { it.subcategories }
        error = Transformations.switchMap(dataSourceFactory.sourceLiveData) { it.error }
        categoryName = Transformations.switchMap(dataSourceFactory.sourceLiveData) { it.categoryName }
        requestData = Transformations.switchMap(dataSourceFactory.sourceLiveData) { it.requestData }
        // Each source callback rebuilds the whole list, pairing its new value with the latest
        // value of the other source.
        allPredictionItems
            .addSource(predictionItems) { searchPredictions: List<PredictionItem>? ->
                val makeSearchItems = searchUseCase.makeSearchItems(searchPredictions, allRequests.value)
                allPredictionItems.value = makeSearchItems
            }
        allPredictionItems.addSource(allRequests) { requests ->
            val makeSearchItems = searchUseCase.makeSearchItems(predictionItems.value, requests)
            allPredictionItems.value = makeSearchItems
        }

        resultsType.addSource(_resultsType) { type -> resultsType.value = type }
        // Only true sets LOADING; false emits nothing here, so the previous state stays until
        // another source replaces it.
        resultsType.addSource(Transformations.switchMap(dataSourceFactory.sourceLiveData) { it.loadingStatus }) { b ->
            if (b == true) {
                resultsType.value = ResultsType.LOADING
            }
        }
        // Search states from the current source are forwarded unchanged and can override a LOADING
        // or NORMAL value.
        resultsType.addSource(Transformations.switchMap(dataSourceFactory.sourceLiveData) { it.searchState }) { type -> resultsType.value = type }
    }

    companion object {
        private const val TAG = "CatalogViewModel"
    }
}
