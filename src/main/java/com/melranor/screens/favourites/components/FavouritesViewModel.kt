/*
 * Subscribes once, when constructed, to the repository's favourites stream, sets each item's tags
 * from its key and publishes the list through read-only LiveData. The subscription is held in a
 * CompositeDisposable and cleared in onCleared.
 */
package com.melranor.screens.favourites.components

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.melranor.screens.catalog.components.CatalogRepository
import com.melranor.screens.catalog.item.BaseProduct
import com.melranor.utils.Logger
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class FavouritesViewModel @Inject constructor(catalogRepository: CatalogRepository) : ViewModel() {
    private val _favouriteItems: MutableLiveData<List<BaseProduct>> = MutableLiveData()
    private val compositeDisposable : CompositeDisposable = CompositeDisposable()

    val favouriteItems: LiveData<List<BaseProduct>>
        get() = _favouriteItems

    init {
        compositeDisposable.add(catalogRepository.allFavouritesItems
                .subscribe({ items ->
                    items.forEach { it.tags = catalogRepository.getTagsForKey(it.key)}
                    // postValue lets the list be delivered from whatever thread the stream emits
                    // on. The tags are already set on every item by the time observers see it.
                    _favouriteItems.postValue(items)
                }, { throwable -> Logger.e(TAG, throwable.message, throwable) }))
    }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.clear()
    }

    companion object {
        private const val TAG = "FavouritesViewModel"
    }
}
