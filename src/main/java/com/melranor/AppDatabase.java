/*
 * Declares the Room database. It lists the eight entity classes whose tables it holds, sets schema
 * version 12, and exposes four abstract accessors that callers use to get DAOs. AppDatabase_Impl
 * supplies the schema SQL and the accessor bodies.
 */
package com.melranor;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.melranor.activity.components.ApplicationDao;
import com.melranor.api.serializable_items.Region;
import com.melranor.api.serializable_items.checkout.LocationInfo;
import com.melranor.api.serializable_items.shop_item.Tag;
import com.melranor.cabinet_api.models.response.CabinetProfileResponse;
import com.melranor.screens.account.components.AccountDao;
import com.melranor.screens.cart.item.CartInfo;
import com.melranor.screens.catalog.item.BaseProduct;
import com.melranor.screens.product.components.ProductDao;
import com.melranor.screens.search.components.SearchDao;
import com.melranor.screens.search.items.SearchRequest;
import com.melranor.shopInfo.ShopInformation;

/**
 * Raising version needs a migration path for installs that already have a database. Changing an
 * entity's columns without raising it changes the schema identity hash, and Room then refuses to
 * open the existing file.
 */
@Database(entities = {
        BaseProduct.class,
        CartInfo.class,
        CabinetProfileResponse.class,
        Region.class,
        SearchRequest.class,
        Tag.class,
        LocationInfo.class,
        ShopInformation.class
}, version = 12)
public abstract class AppDatabase extends RoomDatabase {
    public abstract ProductDao getCartDao();
    public abstract AccountDao getAccountDao();
    public abstract ApplicationDao getApplicationDao();
    public abstract SearchDao getSearchDao();
}
