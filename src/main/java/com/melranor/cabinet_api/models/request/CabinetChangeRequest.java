/*
 * Wraps the edited profile fields as a list under the JSON key "fields" for postProfileData.
 */
package com.melranor.cabinet_api.models.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CabinetChangeRequest implements Serializable {

    @SerializedName("fields")
    private List<RequestField> fields;

    public CabinetChangeRequest(List<RequestField> fields) {
        this.fields = fields;
    }

}
