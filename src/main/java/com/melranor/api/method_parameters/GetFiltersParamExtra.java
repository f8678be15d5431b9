/*
 * Gson-mapped extras for a filtered listing request: paging, sort order sent under the key sorts,
 * price bounds kept as strings, a discount flag, a map of string lists under filterings, and a
 * region with a search query.
 */
package com.melranor.api.method_parameters;

import com.google.gson.annotations.SerializedName;
import com.melranor.api.serializable_items.shop_item.SortingType;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class GetFiltersParamExtra implements Serializable {

    @SerializedName("offset")
    public int offset;

    @SerializedName("limit")
    public int limit;

    @SerializedName("sorts")
    public SortingType sortingType;

    @SerializedName("priceFrom")
    public String priceFrom;

    @SerializedName("priceTo")
    public String priceTo;

    /**
     * With no annotation, Gson uses the field name hasDiscount as the key.
     */
    public boolean hasDiscount;

    @SerializedName("filterings")
    public Map<String, List<String>> filterings;

    @SerializedName("regionId")
    public String regionId;

    @SerializedName("query")
    public String query;

    /**
     * Sets only paging and sorting. Price bounds, filterings, region and query stay null and
     * hasDiscount stays false unless the public fields are assigned.
     */
    public GetFiltersParamExtra(int offset, SortingType sortingType, int limit) {
        this.offset = offset;
        this.sortingType = sortingType;
        this.limit = limit;
    }

    /**
     * Sets only region and query, so offset and limit stay zero and sortingType stays null.
     */
    public GetFiltersParamExtra(String regionId, String query) {
        this.regionId = regionId;
        this.query = query;
    }
}
