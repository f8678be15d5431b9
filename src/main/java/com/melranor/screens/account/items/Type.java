/*
 * Lists the item kinds an account screen field can have, with the JSON names Gson maps to each
 * constant.
 */
package com.melranor.screens.account.items;

import com.google.gson.annotations.SerializedName;

public enum Type {
    @SerializedName("name_field")
    NAME,
    @SerializedName("image_action_field")
    IMAGE_ACTION,
    @SerializedName("title_text_field")
    TITLE_TEXT,
    @SerializedName("text_field")
    TEXT,
    @SerializedName("action_field")
    SIMPLE_ACTION,
    @SerializedName("bonus_field")
    BONUS,
    @SerializedName("barcode_field")
    BARCODE,
    /**
     * Has no SerializedName, so Gson reads and writes this constant by its own name, EDITABLE.
     */
    EDITABLE,
    @SerializedName("discount_field")
    DISCOUNT_FIELD
}
