/*
 * Envelope whose response key holds a JSON array of orders.
 */
package com.melranor.api.responses;

import com.google.gson.annotations.SerializedName;
import com.melranor.api.serializable_items.history.Order;

import java.util.List;

public class OrderResponse extends PrimitiveResponse {

    @SerializedName("response")
    public List<Order> orders;

}
