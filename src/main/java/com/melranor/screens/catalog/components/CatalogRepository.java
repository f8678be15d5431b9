/*
 * Sits between the catalog, cart and search screens and two data sources: the local database
 * through ProductDao and SearchDao, and the remote ApiClient. Cart and favourite edits run as
 * fire-and-forget Completables on the io scheduler, and every insert or delete through this class
 * ends by rebuilding the stored CartInfo summary from all saved products. Network loaders turn
 * category and shop-item responses into CategoryData and list items, and makeBaseProduct merges
 * each remote item with the count and favourite flag already stored for its id. A product with a
 * chosen set of additional groups is stored under the id "<id>,<Base64 of the groups>", so each
 * combination of the same item gets its own row.
 */
package com.melranor.screens.catalog.components;

import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.annimon.stream.Stream;
import com.melranor.ReferenceApplication;
import com.melranor.activity.components.DiscountObject;
import com.melranor.api.ApiClient;
import com.melranor.api.method_parameters.GetFiltersParamExtra;
import com.melranor.api.method_parameters.RegionModelParam;
import com.melranor.api.method_parameters.UserOrder;
import com.melranor.api.responses.BaseResponse;
import com.melranor.api.responses.CategoryResponse;
import com.melranor.api.responses.PromoResponse;
import com.melranor.api.responses.RelatedItemsResponse;
import com.melranor.api.responses.SearchPredictionsResponse;
import com.melranor.api.responses.ShopItemsResponse;
import com.melranor.api.serializable_items.history.OrderItem;
import com.melranor.api.serializable_items.search.SearchPredictions;
import com.melranor.api.serializable_items.shop_category.ShopCategory;
import com.melranor.api.serializable_items.shop_info.ShopInfo;
import com.melranor.api.serializable_items.shop_item.Price;
import com.melranor.api.serializable_items.shop_item.ShopItem;
import com.melranor.api.serializable_items.shop_item.Tag;
import com.melranor.cabinet_api.CabinetApiClient;
import com.melranor.configModel.ConfigProvider;
import com.melranor.configModel.modelItems.AppInfo;
import com.melranor.screens.cart.item.CartInfo;
import com.melranor.screens.catalog.item.BaseItem;
import com.melranor.screens.catalog.item.BaseProduct;
import com.melranor.screens.catalog.item.CategoryData;
import com.melranor.screens.catalog.item.CategoryItem;
import com.melranor.screens.catalog.item.ProductCompactItem;
import com.melranor.screens.catalog.item.ProductItem;
import com.melranor.screens.catalog.item.ProductLargeItem;
import com.melranor.screens.catalog.item.ProductSmallItem;
import com.melranor.screens.product.additionals.AdditionalsHolderFromCart;
import com.melranor.screens.product.components.ProductDao;
import com.melranor.screens.search.components.SearchDao;
import com.melranor.screens.search.items.SearchRequest;
import com.melranor.shopInfo.ShopInformation;
import com.melranor.utils.Logger;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * One instance per injection component, so every screen that injects it shares the same DAOs and
 * configuration snapshot.
 */
@Singleton
public class CatalogRepository {
    /**
     * Tag used for every error log written by this class.
     */
    private static final String TAG = "CartRepository";
    private final ProductDao productDao;
    private final SearchDao searchDao;
    /**
     * Taken from the shared ApiClient instance rather than injected.
     */
    private final ApiClient apiClient;
    /**
     * Read once at construction, so the catalog style and card-size flags used below reflect the
     * configuration at that moment.
     */
    private final AppInfo appInfo;

    @Inject
    public CatalogRepository(ProductDao productDao, SearchDao searchDao, ConfigProvider configProvider) {
        this.productDao = productDao;
        this.searchDao = searchDao;
        this.apiClient = ApiClient.getInstance();
        this.appInfo = configProvider.getConfig().getSettings().getAppInfo();
    }

    public Flowable<List<BaseProduct>> getAllCartItems() {
        return productDao.getCartItems();
    }

    public LiveData<CartInfo> getCartInfo() {
        return productDao.getCartInfo();
    }

    public Flowable<List<BaseProduct>> getAllFavouritesItems() {
        return productDao.getAllFavouritesItems(true);
    }

    /**
     * Emits the stored row when one exists, with its saved count and favourite flag; otherwise it
     * builds a card-style product from the shop item. There is no subscribeOn here, so the DAO
     * lookup runs on whichever scheduler the caller subscribes on, and the result is dropped if
     * the subscriber has already disposed.
     */
    public Single<BaseProduct> getProductById(ShopItem shopItem) {

        return Single.create(emitter -> {
            BaseProduct product = productDao.getItemByIdSimple(shopItem.getId());
            if (product != null) {
                if (!emitter.isDisposed())
                    emitter.onSuccess(product);
            } else {
                product = makeBaseProduct(shopItem, true, false);
                if (!emitter.isDisposed())
                    emitter.onSuccess(product);
            }
        });
    }

    public BaseProduct getItemByIdSimple(String id) {
        return productDao.getItemByIdSimple(id);
    }

    /**
     * Calls from the additionals dialog go to addAdditionalsToBaseProduct. Otherwise the product
     * is compared with its stored row on an io thread: a changed count is written and the cart
     * summary rebuilt, a changed favourite flag is written, and a row left with count 0 and not
     * favourite is deleted. With no stored row, it is inserted only when it has a positive count
     * or is a favourite, so a count 0, non-favourite product leaves no trace.
     */
    public void changeBaseProduct(BaseProduct baseProduct, boolean invokedFromDialog) {
        if (invokedFromDialog) {
            addAdditionalsToBaseProduct(baseProduct);
        } else {
            // Errors are logged in doOnError and then swallowed by the empty error consumer, so
            // the caller never learns whether the write happened.
            Completable.fromAction(() -> {
                BaseProduct baseProductInCart = productDao.getItemByIdSimple(baseProduct.id);
                if (baseProductInCart != null) {
                    if (baseProductInCart.count != baseProduct.count) {
                        productDao.updateCountById(baseProduct.count, baseProduct.id);
                        updateCartInfo(true, false, 0);
                        // Only products that actually carry additional groups (not null and not
                        // the empty JSON array "[]") are handed to the shared
                        // AdditionalsHolderFromCart.
                        if (baseProduct.additionalsGroups != null && !baseProduct.additionalsGroups.equals("[]")) {
                            AdditionalsHolderFromCart.INSTANCE.setProduct(baseProduct);
                        }
                    }

                    if (baseProductInCart.isFavourite != baseProduct.isFavourite) {
                        productDao.updateFavouriteById(baseProduct.isFavourite, baseProduct.id);
                    }
                    // Both checks above have already written their changes; deleteBaseProduct also
                    // rebuilds the cart summary once the row is gone.
                    if (baseProduct.count == 0 && !baseProduct.isFavourite) {
                        deleteBaseProduct(baseProductInCart);
                    }
                } else {
                    if (baseProduct.count > 0 || baseProduct.isFavourite) {
                        insertItem(baseProduct);
                    }
                }
            }).doOnError(throwable -> {
                Logger.Companion.e(TAG, throwable.getMessage(), throwable);
            }).subscribeOn(Schedulers.io())
                    .subscribe(() -> { }, throwable -> { });
        }
    }

    /**
     * Used when the user switches to a different set of additional groups. If a row already exists
     * under the exact id, it is registered in the holder, its own count is written back unchanged
     * and the cart summary is rebuilt. Otherwise the id gains the encoded groups (when it has no
     * comma yet) and the product is inserted with count 0, so a new combination starts out of the
     * cart.
     */
    public void changeBaseProductSwitchAdditionals(BaseProduct baseProduct) {
        Completable.fromAction(() -> {
            String encodedAddGroups;
            String realId;
            // -1 means the id is still a plain product id with no encoded groups appended.
            int indexOfOldAdGroup = baseProduct.id.indexOf(",");
            BaseProduct baseProductInCart = productDao.getItemByIdSimple(baseProduct.id);
            if (baseProductInCart != null) {
                AdditionalsHolderFromCart.INSTANCE.setProduct(baseProductInCart);
                productDao.updateCountById(baseProductInCart.count, baseProductInCart.id);
                updateCartInfo(true, false, 0);
            } else {
                if (indexOfOldAdGroup ==-1) {
                    realId = baseProduct.id;
                    // Base64.DEFAULT wraps long output and ends it with a newline, and those
                    // characters become part of the stored id, so lookups must encode the same way
                    // to match.
                    encodedAddGroups = Base64.encodeToString(baseProduct.additionalsGroups.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
                    // baseProduct is changed in place, so the caller's object carries the extended
                    // id afterwards, for example "42" becomes "42,<encoded groups>".
                    baseProduct.id = realId + ",";
                    baseProduct.id = baseProduct.id + encodedAddGroups;
                }
                if (baseProduct.count > 0) {
                    baseProduct.count = 0;
                }
                AdditionalsHolderFromCart.INSTANCE.setProduct(baseProduct);
                insertItem(baseProduct);
            }
        }).doOnError(throwable -> {
            Logger.Companion.e(TAG, throwable.getMessage(), throwable);
        }).subscribeOn(Schedulers.io())
                .subscribe(() -> { }, throwable -> { });
    }

    /**
     * Applies a change made in the additionals dialog. For a stored row it syncs count and
     * favourite and deletes it when empty, then, if the group selection differs from the stored
     * one, moves the product to the id for the new selection: an unseen combination is inserted
     * with count 0, while an existing one lends its count. With no stored row it behaves like the
     * insert branch of changeBaseProductSwitchAdditionals.
     */
    public void addAdditionalsToBaseProduct(BaseProduct baseProduct) {
        Completable.fromAction(() -> {
            String encodedAddGroups;
            String realId;
            int indexOfOldAdGroup = baseProduct.id.indexOf(",");
            BaseProduct baseProductInCart = productDao.getItemByIdSimple(baseProduct.id);
            if (baseProductInCart != null) {
                if (baseProductInCart.count != baseProduct.count) {
                    AdditionalsHolderFromCart.INSTANCE.setProduct(baseProduct);
                    productDao.updateCountById(baseProduct.count, baseProduct.id);
                    updateCartInfo(true, false, 0);
                }

                if (baseProductInCart.isFavourite != baseProduct.isFavourite) {
                    // The favourite flag is written against the plain product id, the part before
                    // the first comma, so "42,<encoded>" updates row "42" and favourites stay
                    // shared across group combinations.
                    String idWithoutAddGrs = baseProduct.id;
                    if (indexOfOldAdGroup != -1){
                        idWithoutAddGrs = baseProduct.id.substring(0, indexOfOldAdGroup);
                    }
                    productDao.updateFavouriteById(baseProduct.isFavourite, idWithoutAddGrs);
                }
                if (baseProduct.count == 0 && !baseProduct.isFavourite) {
                    deleteBaseProduct(baseProductInCart);
                }
                // The stored row is compared with its groups string by equals, so
                // baseProductInCart.additionalsGroups must not be null here or the whole action
                // fails and is only logged.
                if (!baseProductInCart.additionalsGroups.equals(baseProduct.additionalsGroups)) {
                    if (indexOfOldAdGroup != -1){
                        // Strips the old encoded suffix before re-encoding, so repeated switches
                        // never stack two suffixes on one id.
                        baseProduct.id = baseProduct.id.substring(0, indexOfOldAdGroup);
                    }
                    realId = baseProduct.id;
                    encodedAddGroups = Base64.encodeToString(baseProduct.additionalsGroups.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
                    baseProduct.id = realId + ",";
                    baseProduct.id = baseProduct.id + encodedAddGroups;

                    // Looks up the row for the new combination after baseProduct.id has been
                    // rewritten; the earlier baseProductInCart still refers to the old
                    // combination.
                    BaseProduct baseProductWithNewAddGroup = productDao.getItemByIdSimple(baseProduct.id);
                    if (baseProductWithNewAddGroup == null) {
                        baseProduct.count = 0;
                        AdditionalsHolderFromCart.INSTANCE.setProduct(baseProduct);
                        insertItem(baseProduct);
                    } else {
                        // Switching back to a combination already stored shows that row's quantity
                        // instead of the one carried over from the previous selection.
                        baseProduct.count = baseProductWithNewAddGroup.count;
                        productDao.updateCountById(baseProduct.count, baseProduct.id);
                        updateCartInfo(true, false, 0);
                    }
                }

            } else {
                if (indexOfOldAdGroup ==-1) {
                    realId = baseProduct.id;
                    encodedAddGroups = Base64.encodeToString(baseProduct.additionalsGroups.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
                    baseProduct.id = realId + ",";
                    baseProduct.id = baseProduct.id + encodedAddGroups;
                }
                if (baseProduct.count > 0) {
                    baseProduct.count = 0;
                }
                AdditionalsHolderFromCart.INSTANCE.setProduct(baseProduct);
                insertItem(baseProduct);
            }
        }).doOnError(throwable -> {
            Logger.Companion.e(TAG, throwable.getMessage(), throwable);
        }).subscribeOn(Schedulers.io())
                .subscribe(() -> { }, throwable -> { });
    }

    /**
     * Copies an item from a past order into local storage. The lookup and any makeBaseProduct call
     * run on the calling thread, and only the final insert or delete moves to the io scheduler.
     */
    public void saveBaseProduct(OrderItem orderItem) {
        BaseProduct baseProduct = productDao.getItemByIdSimple(orderItem.getShopItem().getId());
        if (baseProduct == null){
            baseProduct = makeBaseProduct(orderItem.getShopItem(), true, false);
        }
        // The order's count overwrites whatever count was stored, so repeating an order of 3 sets
        // the quantity to 3 rather than adding to it.
        baseProduct.count = orderItem.getCount();
        if (baseProduct.count > 0){
            insertItem(baseProduct);
        } else {
            deleteBaseProduct(baseProduct);
        }
    }

    /**
     * doAfterTerminate rebuilds the cart summary after the delete whether it succeeded or failed.
     */
    public void deleteBaseProduct(BaseProduct baseProduct) {
        Completable.fromAction(() -> productDao.deleteItem(baseProduct))
                .doOnError(throwable -> {
                    Logger.Companion.e(TAG, throwable.getMessage(), throwable);
                })
                .doAfterTerminate(() -> updateCartInfo(true, false, 0))
                .subscribeOn(Schedulers.io())
                .subscribe(() -> { }, throwable -> { });
    }

    /**
     * Saves a product and then its tags. The tags need the row's database key as their parent key,
     * and that key can only be read after the product row exists, which is why the read comes
     * second.
     */
    private void insertItem(BaseProduct baseProduct) {
        Completable.fromAction(() -> {
            productDao.insertItem(baseProduct);
            if (baseProduct.tags != null) {
                // The result of insertItem is not used, so the key is read back by id;
                // getTagsForKey later finds the tags through this same key.
                int parentKey = productDao.getItemByIdSimple(baseProduct.id).key;
                Stream.of(baseProduct.tags).forEach(tag -> tag.setParentKey(parentKey));
                productDao.insertAllTags(baseProduct.tags);
            }
        })
                .doOnError(throwable -> {
                    Logger.Companion.e(TAG, throwable.getMessage(), throwable);
                })
                .doAfterTerminate(() -> updateCartInfo(true, false, 0))
                .subscribeOn(Schedulers.io())
                .subscribe(() -> { }, throwable -> { });

    }

    public LiveData<BaseProduct> getProductFromStorage(String id) {
        return productDao.getItemById(id);
    }

    /**
     * Applies server-side prices to the stored cart and reports whether the quantities agree.
     * totalPrice is the server sum of count times price, e.g. (2 × 150.0) + (1 × 99.5) = 399.5.
     * Every stored row whose id matches gets its price replaced; any quantity mismatch clears
     * isSameCarts, while stored rows absent from the server list do not affect it. The delivery
     * check is requested only when the caller asks for it and the carts agree.
     */
    public boolean updatePrices(List<UserOrder.Item> updatedCart, String promo, double deliveryPrice, boolean receivedFromCart, boolean isNeedToCheckDeliveryInfo) {
        double totalPrice = Stream.of(updatedCart).mapToDouble(value -> value.getCount() * value.getPrice()).sum();
        List<BaseProduct> currentCart = productDao.getAllItemsSimple();
        boolean isSameCarts = true;
        for (BaseProduct item : currentCart) {
            for (UserOrder.Item updateCartItem : updatedCart) {
                if (item.id.equals(updateCartItem.getId())) {
                    if (item.count != updateCartItem.getCount()) {
                        isSameCarts = false;
                    }
                    productDao.updatePriceById(updateCartItem.getPrice(), item.id);
                }
            }
        }
        updateCartInfo(true, receivedFromCart, isNeedToCheckDeliveryInfo && isSameCarts, promo, deliveryPrice, totalPrice);
        // Returned before the asynchronous summary rebuild finishes, so CartInfo may still hold
        // the old totals when the caller reads this value.
        return isSameCarts;
    }

    /**
     * The third argument reaches the last parameter, totalPriceUncalculated, while deliveryPrice
     * is fixed at -1 and promo at null. With the 0 passed by every caller in this class, the zero
     * case of the final check holds, so priceWithPromo becomes -1.
     */
    public void updateCartInfo(boolean calcPrice, boolean checkDeliveryInfo, double deliveryPrice) {
        updateCartInfo(calcPrice, checkDeliveryInfo, true, null, -1, deliveryPrice);
    }

    /**
     * Rebuilds and stores the cart summary on an io thread from all saved products: removes
     * repeated ids, sums the cart lines, counts favourites, optionally replaces the promo, and
     * compares the server total with the local one to decide priceWithPromo.
     */
    private void updateCartInfo(boolean calcPrice, boolean checkDeliveryInfo, boolean isNeedToCheck, String promo, double deliveryPrice, double totalPriceUncalculated) {

        productDao.getAllItemsSingle()
                .subscribeOn(Schedulers.io())
                .subscribe(
                        items -> {
                            // Member discounts count only when a price calculation was requested
                            // and the cabinet user is signed in.
                            boolean hasDiscount = calcPrice &&
                                    CabinetApiClient.getInstance().isAuthorized();
                            int countCart = 0;
                            int countFavourites = productDao.favouriteItemsCount(true);
                            double discountValue = DiscountObject.INSTANCE.getDiscountValue();

                            double totalPrice = 0;

                            List<BaseProduct> uniqueItems = new ArrayList<>();
                            List<Integer> itemsIndexesToRemove = new ArrayList<>();

                            //поиск дублей
                            int i = 0;
                            // Marks every later index whose id matches an earlier item. For ids
                            // [a, b, a, a], pass 0 marks 2 and 3 and pass 2 marks 3 again; the
                            // repeat is harmless, and only the first occurrence of each id is
                            // kept.
                            while (i < items.size()) {
                                String currentId = items.get(i).id;
                                i++;
                                if ((i < items.size())) {
                                    for (int j = i; j < items.size(); j++) {
                                        if (currentId.equals(items.get(j).id)) {
                                            itemsIndexesToRemove.add(j);
                                        }
                                    }
                                }
                            }

                            for (int j = 0; j < items.size(); j++) {
                                boolean canBeAddedToUnique = true;
                                for (int k = 0; k < itemsIndexesToRemove.size(); k++) {
                                    if (j == itemsIndexesToRemove.get(k)) {
                                        canBeAddedToUnique = false;
                                    }
                                }
                                if (canBeAddedToUnique) {
                                    uniqueItems.add(items.get(j));
                                }
                            }
                            // Replaces the emitted list's contents in place, which needs that list
                            // to be mutable.
                            items.clear();
                            items.addAll(uniqueItems);

                            for (BaseProduct cartItem : items) {
                                if (cartItem.count > 0) {
                                    double price = cartItem.priceD * cartItem.count;
                                    // The discount skips items that already have an old price,
                                    // i.e. sale items. Example: priceD 100, count 2, discount 0.1
                                    // gives 200 × 0.9 = 180.
                                    if (cartItem.oldPriceD == 0 && discountValue > 0 &&
                                            hasDiscount) {
                                        price = price * (1 - discountValue);
                                    }
                                    totalPrice += price;
                                    countCart += cartItem.count;
                                }
                            }


                            CartInfo cartInfo = productDao.getCartInfoSimple();
                            // Without a stored summary a zeroed one is created, so counts and
                            // totals are still written on first use.
                            if (cartInfo == null) {
                                cartInfo = new CartInfo(0, 0, 0, 0, 0, null);
                            }
                            cartInfo.setCountCart(countCart);
                            cartInfo.setTotalPrice(totalPrice);
                            cartInfo.setCountFavourites(countFavourites);
                            // Without checkDeliveryInfo the stored promo is kept; with it the
                            // promo is replaced even by null.
                            if (checkDeliveryInfo)
                                cartInfo.setPromo(promo);

                            BigDecimal totalPriceBD = BigDecimal.valueOf(totalPriceUncalculated);
                            // The discount factor is applied to the whole server total, not per
                            // item as in the local sum above.
                            if (hasDiscount) {
                                BigDecimal discount = BigDecimal.valueOf(discountValue);
                                BigDecimal discountedPrice = BigDecimal.ONE.subtract(discount);
                                totalPriceBD = totalPriceBD.multiply(discountedPrice);
                            }
                            // compareTo ignores decimal scale, so 399.5 and 399.50 match. A
                            // matching total, or a server total of 0, stores deliveryPrice as
                            // priceWithPromo; any other result stores 0.
                            if (isNeedToCheck && (totalPriceBD.compareTo(BigDecimal.valueOf(cartInfo.getTotalPrice())) == 0 || totalPriceUncalculated == 0)) {
                                cartInfo.setPriceWithPromo(deliveryPrice);
                            } else {
                                cartInfo.setPriceWithPromo(0);
                            }
                            Logger.Companion.i("LOADING", "testPrice = " + totalPriceUncalculated);
                            Logger.Companion.i("LOADING", "totalPrice = " + cartInfo.getTotalPrice());
                            Logger.Companion.i("LOADING", "priceWithPromo = " + cartInfo.getPriceWithPromo());

                            productDao.insertCartInfo(cartInfo);
                        },
                        throwable -> Logger.Companion.e(TAG, throwable.getMessage(), throwable)
                );

    }

    /**
     * Writes the promo straight into the stored summary without recalculating totals; a new
     * summary starts with zero counts.
     */
    public void changePromoText(String promo) {


        CartInfo cartInfo = getSimpleCartInfo();
        if (cartInfo == null) {
            cartInfo = new CartInfo(0, 0, 0, 0, 0, promo);
        } else {
            cartInfo.setPromo(promo);
        }
        updateCartInfo(cartInfo);

    }

    /**
     * Deletes synchronously on the calling thread. The rebuild that follows runs with
     * checkDeliveryInfo true and a null promo, so emptying the cart also clears the stored promo.
     */
    public void deleteAllCartItems() {
        productDao.deleteAllCartItems();
        updateCartInfo(false, true, 0);

    }


    public CartInfo getSimpleCartInfo() {
        return productDao.getCartInfoSimple();
    }

    public void updateCartInfo(CartInfo cartInfo) {
        productDao.insertCartInfo(cartInfo);
    }

    /**
     * Runs deleteAllCartItems on an io thread and logs only the error message, without the stack
     * trace.
     */
    public void deleteAllCartItemsSafe() {
        Completable.fromAction(this::deleteAllCartItems)
                .subscribeOn(Schedulers.io())
                .doOnError(throwable -> {
                    Logger.Companion.e(TAG, throwable.getMessage());
                })
                .subscribe(() -> { }, throwable -> { });
    }

    /**
     * With the new category style, the first category in the response is treated as the opened
     * category and the rest become subcategory rows, hence the total minus 1. Items for the first
     * page are fetched with a blocking call inside flatMap. An empty category list makes get(0)
     * throw, and that arrives as the Single's error.
     */
    public Single<CategoryData> loadInitial(String categoryId, boolean isHome, GetFiltersParamExtra filtersParamExtra) {
        if (appInfo.isShowNewCategoryStyle()) {

            return apiClient.getShopCategory(categoryId, filtersParamExtra.offset, filtersParamExtra.limit)
                    .flatMap(categoryResponseBaseResponse -> {
                        CategoryData categoryData = new CategoryData();
                        List<BaseItem> newItems = makeBaseItemsForCategories(categoryResponseBaseResponse.response.categories);

                        categoryData.setShopCategory(categoryResponseBaseResponse.response.categories.get(0));
                        // subList returns a view backed by newItems, not a separate list.
                        categoryData.setSubcategoryItems(newItems.subList(1, newItems.size()));
                        categoryData.setTotalCount(categoryResponseBaseResponse.response.total - 1);

                        fetchItems(categoryId, isHome, filtersParamExtra, categoryData);
                        return Single.just(categoryData);
                    });
        } else
            return apiClient.getShopCategory(categoryId, filtersParamExtra.offset, filtersParamExtra.limit)
                    .flatMap(categoryDataFunction(categoryId, isHome, filtersParamExtra));
    }

    /**
     * Search results reuse CategoryData. isHome is passed as the card flag, and the query is
     * wrapped in a ShopCategory so the screen has a category to show and page through.
     */
    public Single<CategoryData> loadInitialSearch(String query, boolean isHome, GetFiltersParamExtra filtersParamExtra) {
        return apiClient.getFilteredShopItems(query, filtersParamExtra)
                .flatMap(shopItemsBaseResponse -> {
                    CategoryData categoryData = new CategoryData();
                    categoryData.setBaseItems(makeBaseItemsForShopItems(shopItemsBaseResponse.response.shopItems, isHome, false));
                    categoryData.setPriceRange(shopItemsBaseResponse.response.priceRange);
                    categoryData.setHasDiscount(shopItemsBaseResponse.response.hasDiscount);
                    categoryData.setTotalCount(shopItemsBaseResponse.response.totalCount);
                    ShopCategory shopCategory = new ShopCategory(query);
                    categoryData.setShopCategory(shopCategory);
                    return Single.just(categoryData);
                });
    }

    public Single<List<BaseItem>> loadSearchCategories(String query, String filters) {
        return apiClient.postSearchCategories(query, filters)
                .flatMap(categoryResponseBaseResponse -> {
                    List<BaseItem> categoryItems = makeBaseItemsForCategories(categoryResponseBaseResponse.response.categories);
                    return Single.just(categoryItems);
                });
    }

    /**
     * A null category fails at once with an error Single. With iNeedToFetchCategory the whole
     * category response is loaded again; otherwise only the next page of filtered items is
     * requested and built as cards, whatever isHome is.
     */
    public Single<CategoryData> loadMore(ShopCategory shopCategory, boolean isHome, GetFiltersParamExtra filtersParamExtra, boolean iNeedToFetchCategory) {
        if (shopCategory == null) return Single.error(new Throwable("Empty shop category"));

        if (iNeedToFetchCategory) {
            return apiClient.getShopCategory(shopCategory.id, filtersParamExtra.offset, filtersParamExtra.limit)
                    .flatMap(categoryDataFunction(shopCategory.id, isHome, filtersParamExtra));
        } else {
            return apiClient.getFilteredShopItems(shopCategory.id, filtersParamExtra)
                    .flatMap(shopItemsBaseResponse -> {
                        CategoryData categoryData = new CategoryData(shopCategory);
                        categoryData.setBaseItems(makeBaseItemsForShopItems(shopItemsBaseResponse.response.shopItems, true, false));
                        return Single.just(categoryData);
                    });
        }
    }

    /**
     * Sends one blocking related-items request per stored product, one after another, using the
     * stored id, which may carry an encoded groups suffix. Null responses are skipped and results
     * are concatenated without removing repeats, so an item related to two cart products appears
     * twice. An exception thrown by a request reaches the subscriber as the Single's error.
     */
    public Single<List<BaseItem>> getRelatedItemsForCart() {
        return Single.create(emitter -> {
            List<ShopItem> shopItems = new ArrayList<>();
            List<BaseProduct> productsInCart = productDao.getAllItemsSimple();

            for (BaseProduct baseProduct : productsInCart) {
                BaseResponse<RelatedItemsResponse> response = ApiClient.getInstance()
                        .getRelatedItemsSimple
                                (
                                        baseProduct.id
                                );
                if (response != null && response.response.shopItems != null) {
                    shopItems.addAll(response.response.shopItems);
                }
            }
            if (!emitter.isDisposed())
                emitter.onSuccess(makeBaseItemsForShopItems(shopItems, false, true));
        });
    }

    /**
     * A missing or empty list is turned into an error, so subscribers only ever receive a
     * non-empty list.
     */
    public Single<List<BaseItem>> getRelatedItems(String productId) {
        return apiClient.getRelatedShopItems(productId)
                .flatMap(relatedItemsResponse -> {
                    List<ShopItem> shopItems = relatedItemsResponse.response.shopItems;
                    if (shopItems != null && !shopItems.isEmpty()) {
                        List<BaseItem> baseItems = makeBaseItemsForShopItems(shopItems, false, true);
                        return Single.just(baseItems);
                    } else
                        return Single.error(new Throwable("No elements"));
                });
    }


    /**
     * Builds one category row per category. The icon object must be non-null because only its
     * defaultIcon is checked, and offerCount is shown as text.
     */
    private List<BaseItem> makeBaseItemsForCategories(List<ShopCategory> shopCategories) {
        List<BaseItem> items = new ArrayList<>();
        for (ShopCategory shopCategory : shopCategories) {
            CategoryItem categoryItem = new CategoryItem(shopCategory.id);
            categoryItem.title = shopCategory.title;
            if (shopCategory.icon.defaultIcon != null) {
                categoryItem.iconUrl = shopCategory.icon.defaultIcon;
            }
            categoryItem.description = shopCategory.description;
            categoryItem.itemCount = String.valueOf(shopCategory.offerCount);
            items.add(categoryItem);
        }
        return items;
    }

    /**
     * Keeps the response order; isHome selects the card layouts in makeBaseProduct and asRelated
     * the small one.
     */
    private List<BaseItem> makeBaseItemsForShopItems(@NonNull List<ShopItem> shopItems, boolean isHome, boolean asRelated) {
        List<BaseItem> items = new ArrayList<>(shopItems.size());
        for (int i = 0; i < shopItems.size(); i++) {
            items.add(makeBaseProduct(shopItems.get(i), isHome, asRelated));
        }
        return items;
    }

    /**
     * Handles three response shapes. With an items page, the requested category is split off, the
     * other categories become subcategories, and items, price range, discount flag and total are
     * copied. With no items and exactly one category, that category is used and its first page is
     * fetched separately. Otherwise the categories themselves are the list, e.g. [requested, A, B]
     * with total 3 gives rows A and B and total 2.
     */
    private Function<BaseResponse<CategoryResponse>, SingleSource<CategoryData>> categoryDataFunction(String categoryId, boolean isHome, GetFiltersParamExtra filtersParamExtra) {
        return response -> {
            CategoryResponse categoryResponse = response.response;
            CategoryData categoryData = new CategoryData();

            if (categoryResponse.itemsResponse != null) {
                if (categoryResponse.categories != null) {
                    List<ShopCategory> categories = getSubCategories(categoryResponse, categoryId, categoryData);
                    categoryData.setSubcategoryItems(makeBaseItemsForCategories(categories));
                }

                categoryData.setShopItemsSize(categoryResponse.itemsResponse.shopItems.size());
                categoryData.setBaseItems(makeBaseItemsForShopItems(categoryResponse.itemsResponse.shopItems, isHome, false));
                categoryData.setPriceRange(categoryResponse.itemsResponse.priceRange);
                categoryData.setHasDiscount(categoryResponse.itemsResponse.hasDiscount);
                categoryData.setTotalCount(categoryResponse.itemsResponse.totalCount);
            } else if (categoryResponse.categories.size() == 1) {
                categoryData.setShopCategory(categoryResponse.categories.get(0));
                fetchItems(categoryId, isHome, filtersParamExtra, categoryData);
            } else {
                categoryData.setBaseItems(makeBaseItemsForCategories(getSubCategories(categoryResponse, categoryId, categoryData)));
                categoryData.setTotalCount(categoryResponse.total - 1);
            }
            return Single.just(categoryData);
        };
    }

    /**
     * Only the first page (offset 0) is fetched; later offsets and a null response leave
     * categoryData without items. The request blocks the current thread.
     */
    private void fetchItems(String categoryId, boolean isHome, GetFiltersParamExtra filtersParamExtra,CategoryData categoryData) throws IOException {
        if (filtersParamExtra.offset == 0) {
            BaseResponse<ShopItemsResponse> shopItemsResponse = apiClient.getShopItems(categoryId, filtersParamExtra);
            if (shopItemsResponse != null) {
                categoryData.setShopItemsSize(shopItemsResponse.response.shopItems.size());
                categoryData.setBaseItems(makeBaseItemsForShopItems(shopItemsResponse.response.shopItems, isHome, false));
                categoryData.setPriceRange(shopItemsResponse.response.priceRange);
                categoryData.setHasDiscount(shopItemsResponse.response.hasDiscount);
                categoryData.setTotalCount(shopItemsResponse.response.totalCount);
            }
        }
    }

    /**
     * Picks the row type: card requests get the large or compact card according to configuration,
     * and the card flag wins over asRelated; related items get the small row, and everything else
     * the plain product row. A present old cost marks the item as on sale.
     */
    private BaseProduct makeBaseProduct(ShopItem shopItem, boolean asCard, boolean asRelated) {
        BaseProduct item;
        if (asCard) {
            if (appInfo.getShowLargeCardsInCatalog()) {
                item = new ProductLargeItem(shopItem.getId());
            } else {
                item = new ProductCompactItem(shopItem.getId());
            }
        } else if (asRelated) {
            item = new ProductSmallItem(shopItem.getId());
        } else {
            item = new ProductItem(shopItem.getId());
        }
        item.title = shopItem.getTitle();
        if (shopItem.getIcon() != null && shopItem.getIcon().defaultIcon != null) {
            item.iconUrl = shopItem.getIcon().defaultIcon;
        }
        if (!shopItem.getModificationString().isEmpty()) {
            item.modifications = shopItem.getModificationString();
        }
        if (!shopItem.getAdditionalGroupsString().isEmpty()) {
            item.setAdditionalsGroups(shopItem.getAdditionalGroupsString());
        }
        Price price = shopItem.getPrice();
        item.priceD = price.getCost();
        if (price.getOldCost() != null) {
            item.oldPriceD = price.getOldCost();
            item.oldCost = String.valueOf(price.getOldCost());
            item.isSale = true;
        } else {
            item.oldCost = null;
            item.isSale = false;
        }
        // Uses the plain shop id, so a row stored under "<id>,<encoded groups>" does not supply
        // its count or favourite flag here.
        BaseProduct existingItem = productDao.getItemByIdSimple(item.id);
        if (existingItem == null) {
            item.count = 0;
            item.isFavourite = false;
        } else {
            item.count = existingItem.count;
            item.isFavourite = existingItem.isFavourite;
        }

        if (shopItem.getExtra() != null) {
            item.article = shopItem.getExtra().article;
        }
        item.tags = shopItem.getTags();

        if (shopItem.hasAdditionalGroups()) {
            item.setAdditionalsGroups(shopItem.getAdditionalGroupsString());
        }
        return item;
    }

    /**
     * Moves the requested category into categoryData and returns all the others; if the requested
     * id is absent, no category is set on categoryData.
     */
    private List<ShopCategory> getSubCategories(CategoryResponse categoryResponse, String categoryId, CategoryData categoryData) {
        List<ShopCategory> categories = new ArrayList<>();
        for (ShopCategory ctg : categoryResponse.categories) {
            if (ctg.id.equals(categoryId))
                categoryData.setShopCategory(ctg);
            else categories.add(ctg);
        }
        return categories;
    }

    /**
     * The search-history methods below call SearchDao directly on the caller's thread.
     */
    public void insertRequest(SearchRequest searchRequest) {
        searchDao.insertRequest(searchRequest);
    }

    public SearchRequest getRequest(String query) {
        return searchDao.getSearchRequest(query);
    }

    public LiveData<List<SearchRequest>> getAllRequests() {
        return searchDao.getAllRequests();
    }

    public void deleteAllRequests() {
        searchDao.deleteAllRequests();
    }


    public LiveData<ShopInformation> getShopInfoLive() {
        return productDao.getShopInfoLive();
    }

    /**
     * The region is sent as null when the application has none, and only the shopInfo part of the
     * response is emitted.
     */
    public Single<ShopInfo> getShopInfo() {
        return ApiClient.getInstance().getShopInfo(new RegionModelParam(ReferenceApplication.getInstance().getRegion().orElse(null)))
                .flatMap(shopInfoResponse -> Single.just(shopInfoResponse.shopInfo));
    }



    public void saveShopInfo(ShopInformation shopInformation) {
        productDao.insertShopInfo(shopInformation);
    }

    public ShopInformation getShopInfoSaved() {
        return productDao.getShopInfo();
    }

    public List<Tag> getTagsForKey(int key) {
        return productDao.getTagsForKey(key);
    }

    /**
     * Sets the region on the caller's order object before sending it, so the order keeps that
     * region afterwards.
     */
    public Single<PromoResponse> applyPromo(String promo, UserOrder order) {
        order.setRegion(ReferenceApplication.getInstance().getRegion().orElse(null));
        return apiClient.applyPromo(promo, order);
    }

    /**
     * Live count of products flagged as favourite, updated as the stored rows change.
     */
    public LiveData<Integer> getFavouritesCount() { return productDao.favouriteItemsCountLive(true); }

    public LiveData<String> getAdditionalsString() {
        return productDao.additionalsLive();
    }

    /**
     * Unwraps the response so subscribers receive only the predictions list.
     */
    public Single<List<SearchPredictions>> getSearchPredictions(String query) {
        return apiClient.getSearchPredictions(query)
                .map(SearchPredictionsResponse::getResponse);
    }

}
