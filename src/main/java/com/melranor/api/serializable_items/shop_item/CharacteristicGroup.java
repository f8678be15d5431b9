/*
 * A titled, identified group of characteristic items from JSON; title and items are
 * package-private, so only this package reads them.
 */
package com.melranor.api.serializable_items.shop_item;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CharacteristicGroup implements Serializable {

    @SerializedName("id")
    public String id;
    @SerializedName("title")
    String title;
    @SerializedName("items")
    List<CharacteristicItem> items;
}
