/*
 * Loads a ShopItem by id through ProductRepository on the io scheduler and exposes it together
 * with a loading flag. It passes CatalogRepository's cart info through unchanged. Each
 * getCachedItem call adds its subscription to one CompositeDisposable, which is cleared in
 * onCleared, so pending loads stop when the ViewModel goes away.
 */
package com.melranor.screens.product.components

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.melranor.api.serializable_items.shop_item.ShopItem
import com.melranor.screens.cart.item.CartInfo
import com.melranor.screens.catalog.components.CatalogRepository
import com.melranor.utils.Logger
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class ProductNavigationViewModel @Inject constructor(
        private val catalogRepository: CatalogRepository,
        private val productRepository: ProductRepository
) : ViewModel() {
    private val compositeDisposable = CompositeDisposable()

    /**
     * These getters read the private backing fields declared further down; that works because a
     * getter is evaluated only on access, after construction.
     */
    val shopItemData: LiveData<ShopItem> get() = _shopItemData
    val cartInfo: LiveData<CartInfo> get() = catalogRepository.cartInfo
    val loadingStatus: LiveData<Boolean> get() = _loadingStatus

    private val _shopItemData = MutableLiveData<ShopItem>()
    private val _loadingStatus = MutableLiveData<Boolean>()

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.clear()
    }

    fun getCachedItem(id:String)
    {
        // Uses value rather than postValue, so getCachedItem must be called on the main thread;
        // the callbacks below run off it and therefore post.
        _loadingStatus.value = true
        compositeDisposable.add(
                productRepository.getNewShopItem(id)
                        .subscribeOn(Schedulers.io())
                        .doFinally { _loadingStatus.postValue(false) }
                        .subscribe(
                                { shopItem -> _shopItemData.postValue(shopItem) },
                                { e -> Logger.e(TAG, e.message, e) }
                        ))
    }

    companion object {
        private const val TAG = "ProductNavigationViewModel"
    }
}
