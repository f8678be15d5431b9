/*
 * Loads what the product screen shows for one item id: the ShopItem, a BaseProduct built from it,
 * related items when the item flags them, and stock availability. init starts two requests side by
 * side, the item and its balance, each subscribed on io and observed on the main thread. A
 * successful item result then triggers CatalogRepository calls whose results are posted from
 * background threads. All subscriptions share one CompositeDisposable that is cleared in
 * onCleared, and failures of the two main requests reach error with the caller's request code.
 */
package com.melranor.screens.product.components

import android.util.Base64
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.melranor.api.serializable_items.shop_item.Availability
import com.melranor.api.serializable_items.shop_item.ShopItem
import com.melranor.screens.cart.item.CartInfo
import com.melranor.screens.catalog.components.CatalogRepository
import com.melranor.screens.catalog.item.BaseItem
import com.melranor.screens.catalog.item.BaseProduct
import com.melranor.utils.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class ProductViewModel @Inject constructor(
        private val repository: ProductRepository,
        private val catalogRepository: CatalogRepository
) : ViewModel() {
    private val compositeDisposable = CompositeDisposable()

    val shopItem: LiveData<ShopItem> get() = _shopItem
    val baseProductLiveData: LiveData<BaseProduct> get() = _baseProductLiveData
    val relatedItemsLiveData: LiveData<List<BaseItem>> get() = _relatedItemsLiveData
    val availability: LiveData<List<Availability>> get() = _availability
    /**
     * Typed as MutableLiveData, so holders of this reference can set values as well as observe
     * them.
     */
    val additionalsGroups: MutableLiveData<String> get() = _additionalGroups
    val error: LiveData<Throwable> get() = _error
    val loadingStatus: LiveData<Boolean> get() = _loadingStatus
    val cartInfo: LiveData<CartInfo> get() = catalogRepository.cartInfo

    private val _shopItem = MutableLiveData<ShopItem>()
    private val _baseProductLiveData = MutableLiveData<BaseProduct>()
    private val _relatedItemsLiveData = MutableLiveData<List<BaseItem>>()
    private val _availability = MutableLiveData<List<Availability>>()
    private val _additionalGroups = MutableLiveData<String>()
    private val _error = MutableLiveData<Throwable>()
    private val _loadingStatus = MutableLiveData<Boolean>()


    /**
     * Returns CatalogRepository's LiveData directly, bypassing this ViewModel's fields and
     * disposables.
     */
    fun getProductFromStorage(itemId: String): LiveData<BaseProduct> {
       return catalogRepository.getProductFromStorage(itemId)
    }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.clear()
    }

    /**
     * reqCode is used only when logging a failure, so the Throwable published through error
     * carries it.
     */
    fun init(itemId: String, reqCode: Int) {
        // The requested item is already loaded
        if (_shopItem.value != null && _shopItem.value!!.id == itemId) {
            return
        }
            // Holds the full id unless a comma is found, in which case it is replaced by the part
            // before the comma.
            var intItemId: String = itemId

            // Ids may carry a Base64 payload after a comma; only the part before it is used
            val commaIndex = itemId.indexOf(",")
            if(commaIndex != -1){
               // For example, "42,xyz" gives id "42", and both requests below use "42".
               val id = itemId.substring(0,commaIndex)
                val str = itemId.substring(commaIndex + 1)
                Base64.decode(str, Base64.DEFAULT)
                intItemId = id
            }

            // Item request: because results are observed on the main thread, the success handler
            // can assign _shopItem with value before deriving the other data.
            compositeDisposable.add(
                    repository.getNewShopItem(intItemId)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSubscribe { _loadingStatus.postValue(true) }
                            .doAfterTerminate { _loadingStatus.postValue(false) }
                            .subscribe(
                                    { shopItem ->
                                        _shopItem.value = shopItem
                                        // makeBaseProduct and updateRelatedItems run as separate
                                        // subscriptions, so their LiveData can update in either
                                        // order after shopItem.
                                        makeBaseProduct(shopItem)
                                        // A missing extra, a null flag and false all skip the
                                        // related-items load; only true starts it.
                                        if (shopItem.extra?.hasRelatedItems != null && shopItem.extra!!.hasRelatedItems!!) updateRelatedItems(shopItem.id)
                                    },
                                    { error ->
                                        _error.value = Logger.logThrowable(TAG,error,reqCode)
                                    }
                            )
            )

            // Runs alongside the item request. Each request sets _loadingStatus to true on
            // subscribe and to false after it terminates, and both write to the same flag.
            compositeDisposable.add(
                    repository.getItemBalance(intItemId)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSubscribe { _loadingStatus.postValue(true) }
                            .doAfterTerminate { _loadingStatus.postValue(false) }
                            .subscribe(
                                    { balance ->
                                        _availability.postValue(balance?.balance)
                                    },
                                    { error ->
                                        _error.value = Logger.logThrowable(TAG,error,reqCode)
                                    }
                            )
            )
    }

    /**
     * Builds the BaseProduct on io and posts it, so observers receive it after shopItem has been
     * set; a failure here is only logged and never reaches error.
     */
    private fun makeBaseProduct(shopItem: ShopItem) {
        compositeDisposable.add(
                catalogRepository.getProductById(shopItem)
                        .subscribeOn(Schedulers.io())
                        .subscribe(
                                { baseProduct -> _baseProductLiveData.postValue(baseProduct) },
                                { e -> Logger.e(TAG, e.message, e) }
                        ))
    }

    /**
     * Posts the related items for this id from io; like makeBaseProduct, it logs errors instead of
     * publishing them.
     */
    private fun updateRelatedItems(id: String) {
        compositeDisposable.add(
                catalogRepository.getRelatedItems(id)
                        .subscribeOn(Schedulers.io())
                        .subscribe(
                                { relatedItems ->
                                    _relatedItemsLiveData.postValue(relatedItems)
                                },
                                { e -> Logger.e(TAG, e.message, e) }
                        ))
    }


    /**
     * Posts the product's additionalsGroups string from io; errors go to the log only.
     */
    private fun updateAdditionals(shopItem: ShopItem) {
        compositeDisposable.add(
                catalogRepository.getProductById(shopItem)
                        .subscribeOn(Schedulers.io())
                        .subscribe(
                                { product ->
                                     _additionalGroups.postValue(product.additionalsGroups) },
                                { e -> Logger.e(TAG, e.message, e) }
                        ))
    }

    companion object {
        private const val TAG = "ProductViewModel"
    }
}
