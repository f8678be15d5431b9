/*
 * Category payload: subcategories, a nested item listing with its own count and price data, and
 * total, which stays zero when absent.
 */
package com.melranor.api.responses;

import com.google.gson.annotations.SerializedName;
import com.melranor.api.serializable_items.shop_category.ShopCategory;

import java.util.List;

public class CategoryResponse extends BaseResponseItem {

    @SerializedName("categories")
    public List<ShopCategory> categories;

    @SerializedName("items")
    public ShopItemsResponse itemsResponse;

    @SerializedName("total")
    public int total;

}
