/*
 * Describes one form field sent to the server: field_id and value, plus an optional confirmation
 * code and appId. The two constructors differ by a leading code argument, and appId is added
 * afterwards through its setter.
 */
package com.melranor.cabinet_api.models.request;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RequestField implements Serializable {

    @SerializedName("field_id")
    private String fieldId;

    @SerializedName("value")
    @Nullable
    private String value;

    @SerializedName("appId")
    @Nullable
    private String appId;

    @SerializedName("code")
    @Nullable
    private String code;

    public RequestField(String fieldId, @Nullable String value) {
        super();
        this.fieldId = fieldId;
        this.value = value;
    }

    /**
     * Code comes first so this three-string form cannot be mixed up with the two-argument one;
     * value and code may be null.
     */
    public RequestField(@Nullable String code, String fieldId, @Nullable String value) {
        super();
        this.code = code;
        this.fieldId = fieldId;
        this.value = value;
    }

    public void setAppId(@Nullable String appId) {
        this.appId = appId;
    }
}
