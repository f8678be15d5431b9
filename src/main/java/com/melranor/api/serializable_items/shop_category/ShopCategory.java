/*
 * Describes a shop category as Gson reads it from JSON: titles, icons, counts, sorting choices,
 * filterings and an extra block. Fields missing from the JSON keep Java defaults, which are null
 * objects, 0 counts and false flags.
 */
package com.melranor.api.serializable_items.shop_category;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.melranor.api.serializable_items.shop_item.ItemIcon;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShopCategory implements Serializable {
    @SerializedName("title")
    public String title;
    @SerializedName("id")
    public String id;
    @SerializedName("icon")
    public ItemIcon icon;
    /**
     * Read from the capitalised key AltIcon, and null when the JSON has no such key.
     */
    @SerializedName("AltIcon")
    @Nullable
    public ItemIcon altIcon;
    @SerializedName("description")
    public String description;
    @SerializedName("parentId")
    public boolean parentId;
    @SerializedName("is_first")
    public int isFirst;
    @SerializedName("offer_count")
    public int offerCount;
    @SerializedName("sortingOrder")
    public int sortingOrder;
    @SerializedName("availableOffersCount")
    public int availableOffersCount;
    @SerializedName("sorts")
    public List<Sorts> sorts;
    @SerializedName("sorting_types")
    public List<String> sortingTypes;
    @SerializedName("parent_uid")
    @Nullable
    public String parentUid;
    @SerializedName("project_id")
    @Nullable
    public String projectId;

    public ShopCategory() {

    }

    /**
     * Builds a category that knows only its id, and all other fields stay null, 0 or false until
     * they are set.
     */
    public ShopCategory(String id) {
        this.id = id;
    }

    /**
     * Declared as ArrayList, so Gson builds an ArrayList of Filtering items for this field.
     */
    @SerializedName("filterings")
    public ArrayList<Filtering> filterings;

    @SerializedName("extra")
    public CategoryExtra extra;
}
