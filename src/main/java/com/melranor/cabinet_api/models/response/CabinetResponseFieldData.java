/*
 * Adds the form fields sent under "fields" to a payload; because Room skips them, only objects
 * decoded from JSON carry them.
 */
package com.melranor.cabinet_api.models.response;

import androidx.room.Ignore;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CabinetResponseFieldData extends CabinetResponseData {

    @SerializedName("fields")
    @Ignore
    private List<SignUpField> cabinetFields;

    public List<SignUpField> getCabinetFields() {
        return cabinetFields;
    }

}
