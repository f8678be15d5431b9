/*
 * Payload pairing shop items from the key items with categories from the key categories. It has
 * the same shape as SearchResponse but is a distinct type.
 */
package com.melranor.api.responses;

import com.google.gson.annotations.SerializedName;
import com.melranor.api.serializable_items.shop_category.ShopCategory;
import com.melranor.api.serializable_items.shop_item.ShopItem;

import java.util.List;

public class RelatedItemsResponse extends BaseResponseItem {

    @SerializedName("items")
    public List<ShopItem> shopItems;

    @SerializedName("categories")
    public List<ShopCategory> categories;

}
