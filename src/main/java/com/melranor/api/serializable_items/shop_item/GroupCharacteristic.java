/*
 * Wraps the JSON groups array as a package-private list of characteristic groups.
 */
package com.melranor.api.serializable_items.shop_item;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GroupCharacteristic implements Serializable {
    @SerializedName("groups")
    List<CharacteristicGroup> groups;

}
