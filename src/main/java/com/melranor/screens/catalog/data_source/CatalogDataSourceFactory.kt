/*
 * Builds a fresh CatalogDataSource each time paging asks for one. It reads price bounds, discount
 * flag and sort position from FiltersStorage at that moment and adds the externally set filterings
 * list. Each new source is posted to sourceLiveData so observers can reach the current one.
 */
package com.melranor.screens.catalog.data_source

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource

import com.melranor.api.serializable_items.shop_category.Filtering
import com.melranor.api.serializable_items.shop_item.PriceRange
import com.melranor.api.storage.FilterType
import com.melranor.api.storage.FiltersStorage
import com.melranor.screens.catalog.components.CatalogRepository
import com.melranor.screens.catalog.item.BaseItem
import com.melranor.screens.product.items.FilterData

internal class CatalogDataSourceFactory(private val catalogRepository: CatalogRepository, private var categoryId: String? = null) :
    DataSource.Factory<Int, BaseItem>() {

    val sourceLiveData = MutableLiveData<CatalogDataSource>()
    /**
     * Read only inside create, so a change takes effect only once the next source is created.
     */
    var filterings: ArrayList<Filtering>? = null

    override fun create(): DataSource<Int, BaseItem> {

        val filterData = FilterData(
            PriceRange(FiltersStorage.getPrefString(FilterType.MIN_PRICE), FiltersStorage.getPrefString(FilterType.MAX_PRICE)),
            FiltersStorage.getPrefBoolean(FilterType.HAS_DISCOUNT) ?: false,
            FiltersStorage.getPrefInt(FilterType.SORTING_POSITION) ?: 0
        )

        filterData.filterings = filterings

        val source = CatalogDataSource(catalogRepository, categoryId, filterData)
        // postValue dispatches to the main thread later, so create may run off the main thread,
        // and observers see the new source only after that dispatch.
        sourceLiveData.postValue(source)
        return source
    }

}
