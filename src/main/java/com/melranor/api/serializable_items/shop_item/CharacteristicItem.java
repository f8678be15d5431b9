/*
 * One id/key/value triple from JSON, all kept as strings, as listed inside a characteristic group.
 */
package com.melranor.api.serializable_items.shop_item;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CharacteristicItem implements Serializable {
    @SerializedName("id")
    public String id;
    @SerializedName("key")
    public String key;
    @SerializedName("value")
    public String value;
}
