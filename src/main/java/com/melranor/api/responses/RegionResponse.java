/*
 * Region payload holding a single region, a list of regions and a service string. Each stays null
 * when its key is absent.
 */
package com.melranor.api.responses;

import com.google.gson.annotations.SerializedName;
import com.melranor.api.serializable_items.Region;

import java.util.List;

public class RegionResponse extends BaseResponseItem {

    @SerializedName("region")
    public Region region;

    @SerializedName("regions")
    public List<Region> regions;

    @SerializedName("service")
    public String service;

}
