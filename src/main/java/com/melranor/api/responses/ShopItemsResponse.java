/*
 * Item listing payload with the items, a totalCount, a price range and a hasDiscount flag. A
 * missing totalCount reads as zero and a missing hasDiscount as false.
 */
package com.melranor.api.responses;

import com.google.gson.annotations.SerializedName;
import com.melranor.api.serializable_items.shop_item.PriceRange;
import com.melranor.api.serializable_items.shop_item.ShopItem;

import java.util.List;

public class ShopItemsResponse extends BaseResponseItem {

    @SerializedName("items")
    public List<ShopItem> shopItems;

    @SerializedName("totalCount")
    public int totalCount;

    @SerializedName("priceRange")
    public PriceRange priceRange;

    @SerializedName("hasDiscount")
    public boolean hasDiscount;
}
