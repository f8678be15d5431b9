/*
 * Holds the cart screen's state. It loads cart items from the repository, mirrors them into a
 * UserOrder, can re-apply a stored promo code, and publishes results through LiveData. init
 * subscribes to the repository's cart stream. For each list it receives, it attaches tags,
 * rebuilds the order items, and then either posts the list or runs applyCurrentPromo, then
 * applyPromo, then updatePrices, which writes promo prices back through the repository.
 * updateAvailability asks the server for the cart's base ids and deletes every cart product the
 * server did not return. All subscriptions share one CompositeDisposable, which onCleared clears.
 */
package com.melranor.screens.cart.components

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.melranor.ReferenceApplication
import com.melranor.api.ApiClient
import com.melranor.api.method_parameters.GetItemsByIdsParam
import com.melranor.api.method_parameters.RegionModelParam
import com.melranor.api.method_parameters.UserOrder
import com.melranor.api.responses.BaseResponse
import com.melranor.api.responses.PromoResponse
import com.melranor.api.responses.ShopItemsResponse
import com.melranor.api.serializable_items.shop_item.ShopItem
import com.melranor.screens.cart.item.CartInfo
import com.melranor.screens.catalog.components.CatalogRepository
import com.melranor.screens.catalog.item.BaseItem
import com.melranor.screens.catalog.item.BaseProduct
import com.melranor.shopInfo.ShopInformation
import com.melranor.utils.Logger
import com.melranor8166.app.R

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class CartViewModel @Inject constructor(private val repository: CatalogRepository): ViewModel(){

    companion object{
        private const val TAG = "CartViewModel"
    }

    /**
     * Every subscription made here is added to this container, so clearing it in onCleared
     * disposes all running repository and network work at once.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Request body for repository.applyPromo. setOrderItems replaces its items on each cart list,
     * and only setOrderPrice sets its price.
     */
    private val order = UserOrder()
    private val _relatedItems = MutableLiveData<List<BaseItem>>()
    private val _cartItems = MutableLiveData<List<BaseProduct>>()
    private val _loadingStatus = MutableLiveData<Boolean>()
    private val _message = MutableLiveData<String>()
    private val _promoSuccess = MutableLiveData<Boolean>()
    /**
     * A successful promo response posts null here to clear an earlier error.
     */
    private val _error = MutableLiveData<Throwable?>()
    /**
     * Keeps the last non-empty code passed to applyPromo, so calling applyPromo with no code
     * resends the same one.
     */
    private var currentPromo: String? = null

    /**
     * Stays null until the first cart list is handled, which marks the first load. It also serves
     * as the baseline promo price in updatePrices.
     */
    private var cartInfoForUpdate: CartInfo? = null
    /**
     * Passed to Logger.logThrowable when a promo request fails.
     */
    private var reqCode = 0
    private val apiClient: ApiClient = ApiClient.getInstance()

    val relatedItems: LiveData<List<BaseItem>>
    get() = _relatedItems

    val cartItems: LiveData<List<BaseProduct>>
    get() = _cartItems

    val loadingStatus: LiveData<Boolean>
    get() = _loadingStatus

    val message: LiveData<String>
    get() = _message

    /**
     * Each read calls the repository again instead of caching a LiveData in this class.
     */
    val cartInfo: LiveData<CartInfo>
    get() = repository.getCartInfo()

    val shopInfo: LiveData<ShopInformation>
    get() = repository.getShopInfoLive()

    val promoSuccess: LiveData<Boolean>
    get() = _promoSuccess

    val error: LiveData<Throwable?>
    get() = _error

    /**
     * Each call adds a new subscription to the cart stream without removing earlier ones.
     */
    fun init(hasPromo: Boolean, reqCode: Int){
        this.reqCode = reqCode
        compositeDisposable.add(repository.getAllCartItems()
            .subscribeOn(Schedulers.io())
            .doOnSubscribe{ setLoadingStatus(true) }
            .subscribe({ list ->
                for(bi in list){
                    // No observeOn is applied, so this loop and the postValue calls below run on
                    // whatever thread the repository stream emits on.
                    val tags = repository.getTagsForKey(bi.key)
                    bi.tags = tags
                }
                // The order is rebuilt before any promo request so that applyPromo sends the
                // current cart.
                setOrderItems(list)


                val cartInfo = repository.simpleCartInfo
                // Only the first list with hasPromo set takes the promo path, and loading stays
                // true until that path finishes. Later lists are posted straight away.
                if(cartInfoForUpdate == null) {
                    if (hasPromo)
                        applyCurrentPromo(list)
                    else {
                        setLoadingStatus(false)
                        _cartItems.postValue(list)
                    }
                } else{
                    setLoadingStatus(false)
                    _cartItems.postValue(list)
                }
                // This is assigned after applyCurrentPromo only starts its asynchronous work, so
                // updatePrices may already see this value.
                cartInfoForUpdate = cartInfo
            },{ throwable ->
                Logger.e(TAG, throwable.message, throwable)
                setLoadingStatus(false)
            })
        )
        // Runs synchronously before any list arrives. It uses value rather than postValue, so init
        // must be called on the main thread.
        _promoSuccess.value = false
    }

    /**
     * Works on the last delivered cart list and does nothing if none has been delivered yet.
     */
    fun updateAvailability() {
        val itemsToCheck = _cartItems.value
        if(itemsToCheck != null) {
            Logger.d(TAG, "updateAvailability")
            val ids = getIds(itemsToCheck)
            val itemsByIdsParam = GetItemsByIdsParam(ids)
            // Both branches send the same ids and differ only in passing a RegionModelParam or
            // null.
            if (ReferenceApplication.getInstance().getRegion().isPresent()) {
                val region = ReferenceApplication.getInstance().getRegion().get()
                compositeDisposable.add(
                    apiClient.getItemsByIdsAsync(itemsByIdsParam, RegionModelParam(region))
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe { setLoadingStatus(true) }
                        .subscribe({ response: BaseResponse<ShopItemsResponse> ->
                            setLoadingStatus(false)
                            Logger.d(
                                TAG,
                                "getItemsByIdsAsync.response: " + response.response
                                    .shopItems.toString()
                            )
                            val shopItems = response.response.shopItems
                            // Compares against the snapshot taken at the start, not against any
                            // list posted since.
                            deleteItemsFromRep(itemsToCheck, shopItems)
                        }) { throwable: Throwable ->
                            setLoadingStatus(false)
                            Logger.e(TAG, throwable.message, throwable)
                        }
                )
            } else {
                compositeDisposable.add(
                    apiClient.getItemsByIdsAsync(itemsByIdsParam, null)
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe { setLoadingStatus(true) }
                        .subscribe({ response: BaseResponse<ShopItemsResponse> ->
                            setLoadingStatus(false)
                            Logger.d(
                                TAG,
                                "getItemsByIdsAsync.response: " + response.response
                                    .shopItems.toString()
                            )
                            val shopItems = response.response.shopItems
                            deleteItemsFromRep(itemsToCheck, shopItems)
                        }) { throwable: Throwable ->
                            setLoadingStatus(false)
                            Logger.e(TAG, throwable.message, throwable)
                        }
                )
            }
        }
    }

    /**
     * canDel becomes true when some server item's id equals the product's base id. Only products
     * whose canDel stays false are deleted. Example: cart ids "12,3" and "15" with a server reply
     * of ["12"] delete "15" and post the message.
     */
    private fun deleteItemsFromRep(
        itemsToCheck: List<BaseProduct>,
        serverItems: List<ShopItem>
    ) {
        Logger.d(TAG, "deleting...")
        if(itemsToCheck.isNotEmpty()) {
            val leftItems = ArrayList<BaseProduct>()
            for (itemToDelete in itemsToCheck) {
                var canDel = false
                for (remItem in serverItems) {
                    var id = itemToDelete.id
                    // The base id is the part before the first comma, the same rule getIds uses
                    // when building the request.
                    val index = id.indexOf(",")
                    id = if (index != -1)
                        id.substring(0, index)
                    else
                        itemToDelete.id
                    if (remItem.id == id) {
                        canDel = true
                    }
                }
                if (!canDel) {
                    leftItems.add(itemToDelete)
                }
            }

            // One message is posted no matter how many products are removed.
            if(leftItems.isNotEmpty()){
                _message.postValue(ReferenceApplication.getInstance().getString(R.string.cart_items_was_modified_title))
            }

            for (bi in leftItems) {
                repository.deleteBaseProduct(bi)
                Logger.d(TAG, "del_item: " + bi.id)
            }
        }else{
            Logger.d(TAG, "cart is empty")
        }
    }

    private fun getTestList(): List<ShopItem>{
        val list = ArrayList<ShopItem>()
        return list.toList()
    }

    /**
     * Strips everything from the first comma on, keeping order and duplicates. For example,
     * ["12,3", "15"] becomes ["12", "15"].
     */
    private fun getIds(products: List<BaseProduct>): List<String>{
        val ids = ArrayList<String>()
        for(bi in products){
            var id = bi.id
            val index = bi.id.indexOf(",")
            id = if(index != -1)
                bi.id.substring(0, index)
            else
                bi.id
            ids.add(id)
        }
        return ids
    }

    /**
     * observeOn the main thread is what allows the plain value assignment below.
     */
    fun updateRelatedItems(){
        compositeDisposable.add(repository.getRelatedItemsForCart()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ list ->
                _relatedItems.value = list
            },{ throwable ->
                Logger.e(TAG, throwable.message, throwable)
            })
        )
    }

    /**
     * A null or empty promo leaves currentPromo unchanged, so the request reuses the previous
     * code, which may still be null.
     */
    fun applyPromo(promo: String? = null, list: List<BaseProduct>? = null){
        if(promo != null && promo.isNotEmpty()) {
            currentPromo = promo
        }
        compositeDisposable.add(repository.applyPromo(currentPromo, order)
            .subscribeOn(Schedulers.io())
            .doOnSubscribe{ setLoadingStatus(true) }
            .subscribe({ response ->
                if(response?.userOrder?.items != null && response != null)
                    updatePrices(currentPromo, response, list)
                else{
                    removePromo()
                    setLoadingStatus(false)
                }
                _error.postValue(null)
            },{ throwable ->
              _error.postValue(Logger.logThrowable(TAG, throwable, reqCode))
                removePromo()
                setLoadingStatus(false)
            })
        )
    }

    /**
     * show is true on the first load. After that it is true only when the response price differs
     * from the stored priceWithPromo. For example, stored 90.0 and response 90.0 give show false,
     * so promoSuccess is false even if the update succeeded.
     */
    private fun updatePrices(promo: String?, response: PromoResponse, list: List<BaseProduct>?) {
        val show = if (cartInfoForUpdate != null)
                      cartInfoForUpdate?.priceWithPromo != response.userOrder.price
                   else
                     true
        // There is no subscribeOn here, so the action runs on the thread that delivered the promo
        // response.
        compositeDisposable.add(Completable.fromAction {
            val isUpdated =
                repository.updatePrices(response.userOrder.items,
                    promo, response.userOrder.price, true, true)
            if(list != null)
                // The cart list is posted only when a list was handed in, which happens on the
                // first-load promo path.
                _cartItems.postValue(list)
            _promoSuccess.postValue(show && isUpdated)
        }
            .doAfterTerminate{ setLoadingStatus(false) }
            .subscribe())
    }

    /**
     * Reads the stored cart info off the main thread. A stored promo goes to applyPromo together
     * with the list. Otherwise the list is posted directly.
     */
    private fun applyCurrentPromo(list: List<BaseProduct>){
        compositeDisposable.add(Completable.fromAction {
                val cartInfo = repository.simpleCartInfo
                val promo = cartInfo?.promo
                if(promo != null)
                    applyPromo(promo, list)
                else{
                    setLoadingStatus(false)
                    _cartItems.postValue(list)
                }
            }
            .subscribeOn(Schedulers.io())
            .doOnSubscribe{setLoadingStatus(true)}
            .subscribe()
        )
    }

    /**
     * Resets promoSuccess synchronously, so call it on the main thread. Unlike removePromo, it
     * zeroes only priceWithPromo and keeps the stored code.
     */
    fun removePromoPrice(){
        _promoSuccess.value = false
        compositeDisposable.add(Completable.fromAction {
            val cartInfo = repository.simpleCartInfo
            cartInfo.priceWithPromo = 0.0
            repository.updateCartInfo(cartInfo)
        }.doOnError { throwable: Throwable ->
            Logger.e(TAG, throwable.message, throwable)
        }
            .subscribeOn(Schedulers.io())
            .subscribe({}, {})
        )
    }

    /**
     * The value is sent with the order on the next applyPromo request.
     */
    fun setOrderPrice(price: Double){
        order.price = price
    }

    /**
     * Adds one order item per cart product, keeping the full id including any comma suffix.
     */
    private fun setOrderItems(cartItems: List<BaseProduct>){
        val orderItems = ArrayList<UserOrder.Item>(cartItems.size)
        for (p in cartItems){
            orderItems.add(UserOrder.Item(p.id, p.count, p.priceD, p.additionalsGroups))
        }
        this.order.items = orderItems
    }

    /**
     * Skips posting when the last delivered value already matches. A postValue that is still
     * pending is not yet visible in value.
     */
    private fun setLoadingStatus(isLoading: Boolean){
        if(isLoading != _loadingStatus.value) {
            _loadingStatus.postValue(isLoading)
        }
    }

    /**
     * Clears both the promo code and the promo price in stored cart info. It runs on the thread of
     * the promo callback that calls it.
     */
    private fun removePromo(){
        val cartInfo = repository.simpleCartInfo
        cartInfo.priceWithPromo = 0.0
        cartInfo.promo = null
        repository.updateCartInfo(cartInfo)
        _promoSuccess.postValue(false)
    }

    override fun onCleared(){
        super.onCleared()
        // clear disposes everything while leaving the container usable, unlike dispose.
        compositeDisposable.clear()
    }

}
