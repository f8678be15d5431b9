/*
 * Mirrors an error body shaped as {"status": ..., "data": {"errorMessage": ...}}, and can also be
 * built locally from a status and message so callers handle both kinds of error the same way.
 */
package com.melranor.cabinet_api.models.error;

import com.google.gson.annotations.SerializedName;
import com.melranor.cabinet_api.models.response.ResponseStatus;

public class CabinetError {

    @SerializedName("data")
    private Data data;
    @SerializedName("status")
    private ResponseStatus status;

    public CabinetError(ResponseStatus status, String errorMessage) {
        this.status = status;
        this.data = new Data(errorMessage);
    }

    public String getMessage() {
        return data.errorMessage;
    }

    public ResponseStatus getStatus() {
        return status;
    }

    private class Data {
        @SerializedName("errorMessage")
        String errorMessage;

        Data(String errorMessage) {
            this.errorMessage = errorMessage;
        }
    }
}
