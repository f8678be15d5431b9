/*
 * Describes one filter from JSON: id, title, its list of string values and a hidden flag, which
 * stays false when the key is absent.
 */
package com.melranor.api.serializable_items.shop_item;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ItemFilter implements Serializable {
    @SerializedName("id")
    public String id;
    @SerializedName("title")
    public String title;
    @SerializedName("values")
    public List<String> values;
    @SerializedName("hidden")
    public boolean hidden;

}
