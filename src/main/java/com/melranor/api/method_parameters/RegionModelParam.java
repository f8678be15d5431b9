/*
 * Request body that wraps a single region under the JSON key region.
 */
package com.melranor.api.method_parameters;

import com.annimon.stream.Optional;
import com.google.gson.annotations.SerializedName;
import com.melranor.api.serializable_items.Region;

import java.io.Serializable;

public class RegionModelParam implements Serializable {

    @SerializedName("region")
    private final Region region;

    public RegionModelParam(Region region) {
        this.region = region;
    }

    /**
     * An empty Optional leaves region null, the same state as passing null to the other
     * constructor. A null Optional itself throws at isPresent().
     */
    public RegionModelParam(Optional<Region> region) {
        if(region.isPresent()) {
            this.region = region.get();
        } else {
            this.region = null;
        }
    }

}
