/*
 * Base for response payloads; it holds the server's errorMessage, and any non-null message marks
 * the payload as failed.
 */
package com.melranor.cabinet_api.models.response;

import com.google.gson.annotations.SerializedName;

public class CabinetResponseData {

    @SerializedName("errorMessage")
    public String error;

    public boolean hasError() {
        return error != null;
    }

    public String getError() {
        return error;
    }
}
