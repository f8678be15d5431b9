/*
 * Fetches product data for the product screens. Shop items come from the application's shop cache,
 * and item balances come from the API client. The repository keeps no state of its own.
 */
package com.melranor.screens.product.components;

import com.melranor.ReferenceApplication;
import com.melranor.api.ApiClient;
import com.melranor.api.responses.Balance;
import com.melranor.api.serializable_items.shop_item.ShopItem;

import io.reactivex.Single;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ProductRepository {
    @Inject
    public ProductRepository() {
    }
    public Single<ShopItem> getNewShopItem(String id) {
        return ReferenceApplication.getInstance().getShopCache().getShopItem(id);
    }

    public Single<Balance> getItemBalance(String id) {
        // flatMap unwraps the response field. If that field is null, Single.just throws and the
        // Single fails with a NullPointerException.
        return ApiClient.getInstance().getItemBalance(id).flatMap(balanceBaseResponse -> Single.just(balanceBaseResponse.response));
    }
}
