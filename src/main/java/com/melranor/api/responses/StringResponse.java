/*
 * Envelope whose response payload is a plain string.
 */
package com.melranor.api.responses;

import com.google.gson.annotations.SerializedName;

public class StringResponse extends PrimitiveResponse {

    @SerializedName("response")
    public String response;

}
