/*
 * Field input kinds matched from the server's type strings; Gson picks the constant whose
 * serialized name or alternate equals the string.
 */
package com.melranor.api.serializable_items

import com.google.gson.annotations.SerializedName

enum class FieldType {

    /*
*
 алиасы: значения принимаются как с постфиксом _field, так и без него
*
* */

    @SerializedName("text", alternate = ["text_field"])
    TEXT,

    @SerializedName("email", alternate = ["email_field"])
    EMAIL,

    @SerializedName("phone", alternate = ["phone_field"])
    PHONE,

    @SerializedName("password", alternate = ["password_field"])
    PASSWORD,

    @SerializedName("input", alternate = ["input_field"])
    INPUT,

    @SerializedName("number", alternate = ["number_field"])
    NUMBER,

    /**
     * Only street_place_id maps here, with no alternate spelling.
     */
    @SerializedName("street_place_id")
    PLACE_ID,

    /**
     * Only the suffixed outpost_field form is accepted; no plain alias exists.
     */
    @SerializedName("outpost_field")
    OUTPOST_FIELD,


    @SerializedName("date_picker", alternate = ["date_picker_field"])
    DATE_PICKER,

    @SerializedName("time_picker", alternate = ["time_picker_field"])
    TIME_PICKER,

    @SerializedName("select_box", alternate = ["select_box_field"])
    SELECT_BOX,
    /**
     * Without a SerializedName, Gson matches this constant by its own name, NAME.
     */
    NAME,
    @SerializedName("text_action")
    TEXT_ACTION,
    /**
     * Only big_text_field maps here; the plain form has no alias.
     */
    @SerializedName("big_text_field")
    BIG_TEXT;
}
