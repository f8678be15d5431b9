/*
 * Wraps one API call's outcome: either a status with typed data, or a CabinetError when the call
 * failed. Callers ask hasError or needVerification, then read getData or getErrorString.
 */
package com.melranor.cabinet_api.models.response;

import com.annimon.stream.Optional;
import com.google.gson.annotations.SerializedName;
import com.melranor.cabinet_api.models.error.CabinetError;

public class CabinetResponse<T extends CabinetResponseData> {

    private ResponseStatus status;

    @SerializedName("data")
    private T data;

    private CabinetError error;

    public CabinetResponse(ResponseStatus status, T data) {
        this.status = status;
        this.data = data;
    }

    public CabinetResponse(CabinetError error) {
        this.error = error;
    }

    /**
     * An error is reported for any of these: an explicit CabinetError, an ERROR or NEED_AUTH
     * status, or a payload that carries its own error message.
     */
    public boolean hasError() {
        return error != null
                || status == ResponseStatus.ERROR
                || status == ResponseStatus.NEED_AUTH
                || (data != null && data.hasError());
    }

    public boolean needVerification() {
        return status == ResponseStatus.NEED_VER || status == ResponseStatus.VERIFICATION;
    }


    public void setError(CabinetError error) {
        this.error = error;
    }

    public String getErrorString() {
        if (error != null) {
            return error.getMessage();
        }

        // With no CabinetError, the payload's message comes first. For example, data.error "Bad
        // code" returns that text, and a null payload or message gives the status name instead.
        return Optional.ofNullable(data)
                .map(CabinetResponseData::getError)
                .orElse(status.name());
    }

    public ResponseStatus getType() {
        // Copies the error's status on first use, so a response built only from an error still
        // reports a type.
        if (status == null && error != null) {
            status = error.getStatus();
        }
        return status;
    }

    public T getData() {
        return data;
    }

    public void setStatus(ResponseStatus status) {
        this.status = status;
    }


}
