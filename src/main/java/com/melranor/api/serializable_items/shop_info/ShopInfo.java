/*
 * Holds a shop's key, optional minimum order price and optional schedule, filled by Gson from the
 * named JSON fields.
 */
package com.melranor.api.serializable_items.shop_info;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ShopInfo implements Serializable {
    @SerializedName("primary_key")
    public int key;
    @SerializedName("min_price_order")
    @Nullable
    public Double minPrice;
    @SerializedName("shop_schedule")
    @Nullable
    public ShopSchedule schedule;

}
