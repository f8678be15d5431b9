/*
 * Holds extra category data that Gson reads from JSON, and keys missing from the JSON leave false,
 * null or 0.
 */
package com.melranor.api.serializable_items.shop_category;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CategoryExtra implements Serializable {
    @SerializedName("multishop_has_more_subcategories")
    public boolean hasSubcategories;
    @SerializedName("realCategoryId")
    public String realCategoryId;
    @SerializedName("itemCount")
    public int itemCount;
}
