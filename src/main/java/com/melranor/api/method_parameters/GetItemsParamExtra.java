/*
 * Gson-mapped extras for a paged item listing. The constructor sets offset, limit, sort order
 * (sent under the key sorts) and region id together. Offset and limit are primitive ints, so they
 * are always present, zero included.
 */
package com.melranor.api.method_parameters;

import com.google.gson.annotations.SerializedName;
import com.melranor.api.serializable_items.shop_item.SortingType;

import java.io.Serializable;

public class GetItemsParamExtra implements Serializable {

    @SerializedName("offset")
    public int offset;

    @SerializedName("limit")
    public int limit;

    @SerializedName("sorts")
    public SortingType sortingType;

    @SerializedName("regionId")
    public String regionId;

    public GetItemsParamExtra(int offset, SortingType sortingType, int limit, String regionId) {
        this.offset = offset;
        this.sortingType = sortingType;
        this.limit = limit;
        this.regionId = regionId;
    }

}
