/*
 * Holds the list of orders that Gson reads from the JSON key "orders", along with the error
 * message every response payload inherits.
 */
package com.melranor.cabinet_api.models.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CabinetOrdersResponse extends CabinetResponseData implements Serializable {

	@SerializedName("orders")
    private List<CabinetOrder> items;

    public CabinetOrdersResponse(List<CabinetOrder> items) {
        this.items = items;
    }

    public List<CabinetOrder> getItems() {
		return items;
    }
}
