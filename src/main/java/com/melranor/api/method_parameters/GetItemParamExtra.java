/*
 * Gson-mapped request extra that carries only a region id under the JSON key regionId.
 */
package com.melranor.api.method_parameters;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetItemParamExtra implements Serializable {

    @SerializedName("regionId")
    public String regionId;

    public GetItemParamExtra(String regionId) {
        this.regionId = regionId;
    }
}
