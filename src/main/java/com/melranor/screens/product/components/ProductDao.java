/*
 * Room access layer over the product, shop information, cart info, tag and location tables. A
 * product counts as in the cart when its count is above zero, and as a favourite through its
 * isFavourite flag. Every insert replaces a conflicting row. Several reads come in blocking,
 * LiveData, Flowable or Single form, so callers can pick synchronous or observed results for the
 * same query.
 */
package com.melranor.screens.product.components;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.melranor.api.serializable_items.checkout.LocationInfo;
import com.melranor.api.serializable_items.shop_item.Tag;
import com.melranor.screens.cart.item.CartInfo;
import com.melranor.screens.catalog.item.BaseProduct;
import com.melranor.shopInfo.ShopInformation;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

@Dao
public interface ProductDao {

    /**
     * REPLACE means that inserting a product whose key already exists overwrites the whole stored
     * row, including its count and favourite flag.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertItem(BaseProduct item);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAllItems(List<BaseProduct> items);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertCartInfo(CartInfo cartInfo);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertShopInfo(ShopInformation information);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAllTags(List<Tag> tags);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertLocation(LocationInfo locationInfo);

    @Query("SELECT * FROM location")
    Flowable<List<LocationInfo>> getLocationFlowable();

    /**
     * Cart membership is count > 0, so this deletes the product rows themselves rather than
     * resetting counts. A favourite that is also in the cart is removed with it.
     */
    @Query("DELETE FROM baseproduct WHERE count > 0")
    void deleteAllCartItems();

    @Delete
    void deleteItem(BaseProduct item);

    /**
     * Runs synchronously on the calling thread. The Flowable, LiveData and Single variants below
     * use the same filter.
     */
    @Query("SELECT * FROM baseproduct WHERE count > 0")
    List<BaseProduct> getAllItemsSimple();

    @Query("SELECT * FROM shopinformation LIMIT 1")
    LiveData<ShopInformation> getShopInfoLive();

    @Query("SELECT * FROM shopinformation LIMIT 1")
    ShopInformation getShopInfo();

    @Query("SELECT * FROM cartinfo LIMIT 1")
    LiveData<CartInfo> getCartInfo();

    @Query("SELECT * FROM cartinfo LIMIT 1")
    CartInfo getCartInfoSimple();

    /**
     * Room binds the boolean as 0 or 1, so passing false returns products not marked as favourite.
     */
    @Query("SELECT * FROM baseproduct WHERE isFavourite IS :is")
    Flowable<List<BaseProduct>> getAllFavouritesItems(boolean is);

    @Query("SELECT COUNT(*) FROM baseproduct WHERE isFavourite IS :is")
    int favouriteItemsCount(boolean is);

    @Query("SELECT COUNT(*) FROM baseproduct WHERE isFavourite IS :is")
    LiveData<Integer> favouriteItemsCountLive(boolean is);

    @Query("SELECT * FROM baseproduct WHERE count > 0")
    LiveData<List<BaseProduct>> getCartAllItems();

    @Query("SELECT * FROM baseproduct WHERE count > 0")
    Flowable<List<BaseProduct>> getCartItems();

    @Query("SELECT * FROM baseproduct WHERE count > 0")
    Single<List<BaseProduct>> getAllItemsSingle();

    /**
     * IN with a single bound String matches one exact id. Setting count to 0 drops the product
     * from every cart query above.
     */
    @Query("UPDATE baseproduct SET count = :count WHERE id IN (:id)")
    void updateCountById(int count, String id);

    @Query("UPDATE baseproduct SET isFavourite = :isFavourite WHERE id IN (:id)")
    void updateFavouriteById(boolean isFavourite, String id);

    @Query("UPDATE baseproduct SET priceD = :price WHERE id IN (:id)")
    void updatePriceById(double price, String id);

    /**
     * The query reads the column from every row, but a single LiveData<String> delivers only the
     * first row's value.
     */
    @Query("SELECT additionalsGroups FROM baseproduct")
    LiveData<String> additionalsLive();

    @Query("UPDATE baseproduct SET additionalsGroups = :additionalsGroups WHERE id IN (:id)")
    void updateAdditionalsById(String additionalsGroups, String id);

    /**
     * IS also matches when both the id and the argument are null, which = would not.
     */
    @Query("SELECT * FROM baseproduct WHERE id IS :itemId LIMIT 1")
    LiveData<BaseProduct> getItemById(String itemId);

    @Query("SELECT * FROM baseproduct WHERE id IS :itemId LIMIT 1")
    BaseProduct getItemByIdSimple(String itemId);

    @Query("SELECT * FROM tagTable WHERE parentKey IS :parentKey")
    List<Tag> getTagsForKey(int parentKey);

    @Query("DELETE FROM shopinformation")
    void deleteShopInfo();

}
