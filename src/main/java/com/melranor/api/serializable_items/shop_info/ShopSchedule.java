/*
 * Keeps a shop's opening and closing times as the raw strings from the open_at and close_at JSON
 * fields, exposed read-only through getters.
 */
package com.melranor.api.serializable_items.shop_info;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ShopSchedule implements Serializable {
    @SerializedName("open_at")
    private String openTime;

    @SerializedName("close_at")
    private String closeTime;

    public String getOpen() {
        return openTime;
    }

    public String getClose() {
        return closeTime;
    }
}
