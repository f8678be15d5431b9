/*
 * Extends the token response with the list of errors read from the "errors" key of a registration
 * reply.
 */
package com.melranor.cabinet_api.models.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RegistrationResponse extends CabinetTokenResponse {

    @SerializedName("errors")
    private List<com.melranor.cabinet_api.models.error.Error> errors;

    public List<com.melranor.cabinet_api.models.error.Error> getErrors() {
        return errors;
    }

}
