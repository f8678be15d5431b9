/*
 * Request body for placing an order. It bundles the region, the user's order and an optional
 * location sent under the JSON key location.
 */
package com.melranor.api.method_parameters;

import com.google.gson.annotations.SerializedName;
import com.melranor.api.serializable_items.Region;
import com.melranor.api.serializable_items.regions.LocationParam;

public class OrderParam {

    private final Region region;

    private final UserOrder order;

    @SerializedName("location")
    private final LocationParam locationParam;

    /**
     * Leaves locationParam null. Unless the Gson instance is set to serialize nulls, no location
     * key is then written.
     */
    public OrderParam(Region region, UserOrder order) {
        this.region = region;
        this.order = order;
        locationParam = null;
    }

    public OrderParam(Region region, UserOrder order, LocationParam locationParam) {
        this.region = region;
        this.order = order;
        this.locationParam = locationParam;
    }

}
