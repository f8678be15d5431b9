/*
 * Holds the server's reply for a created order, read by Gson, with the payment details nested in
 * Payment.
 */
package com.melranor.api.serializable_items.checkout;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NewOrder implements Serializable {
    @SerializedName("num")
    public String id;
    @SerializedName("payment")
    public Payment payment;
    @SerializedName("serverCost")
    public double cost;
    @SerializedName("description")
    public String description;
    @SerializedName("phone")
    public String phone;

    /**
     * Requires payment to be set, and returns null when the payment has no link.
     */
    public String getLink() {
        return payment.link;
    }

    /**
     * Because this is an inner class, a Payment created in code is tied to an enclosing NewOrder.
     */
    public class Payment implements Serializable{
        @SerializedName("link")
        @Nullable
        public String link;
        @SerializedName("type")
        public PaymentType type;
    }
}
