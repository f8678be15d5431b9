/*
 * Envelope whose response key holds the shop info object.
 */
package com.melranor.api.responses;

import com.google.gson.annotations.SerializedName;
import com.melranor.api.serializable_items.shop_info.ShopInfo;

public class ShopInfoResponse extends PrimitiveResponse {

    @SerializedName("response")
    public ShopInfo shopInfo;

}
