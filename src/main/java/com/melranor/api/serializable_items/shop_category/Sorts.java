/*
 * One sorting option for a category as Gson reads it: a title, a SortingType, a direction string
 * kept in directrion, and an id.
 */
package com.melranor.api.serializable_items.shop_category;

import com.google.gson.annotations.SerializedName;
import com.melranor.api.serializable_items.shop_item.SortingType;

import java.io.Serializable;

public class Sorts implements Serializable {
    @SerializedName("title")
    public String title;
    @SerializedName("sortingType")
    public SortingType sortingType;
    @SerializedName("direction")
    public String directrion;
    @SerializedName("id")
    public String id;
}
