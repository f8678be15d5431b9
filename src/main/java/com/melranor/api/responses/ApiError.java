/*
 * Error body whose message sits in a nested object, {"data": {"errorMessage": ...}}. getError
 * returns null when either the data object or its message is missing.
 */
package com.melranor.api.responses;

import com.google.gson.annotations.SerializedName;

public class ApiError {

    @SerializedName("data")
    private Error error;

    public boolean hasErrorData() {
        return error != null && error.error != null;
    }

    public String getError() {
        return hasErrorData() ? error.error : null;
    }

    private class Error {

        @SerializedName("errorMessage")
        public String error;

    }

}
