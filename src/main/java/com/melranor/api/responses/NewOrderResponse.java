/*
 * Envelope for placing an order. The created order sits under response and a list of errors under
 * errors. getErrors returns that list, which is null when the key is absent.
 */
package com.melranor.api.responses;

import com.google.gson.annotations.SerializedName;
import com.melranor.api.serializable_items.checkout.NewOrder;

import java.util.List;

public class NewOrderResponse extends PrimitiveResponse {

    @SerializedName("errors")
    private List<com.melranor.cabinet_api.models.error.Error> errors;

    @SerializedName("response")
    public NewOrder order;

    public List<com.melranor.cabinet_api.models.error.Error> getErrors() {
        return errors;
    }
}
