/*
 * Envelope whose response payload is a boxed Boolean, null when the key is absent.
 */
package com.melranor.api.responses;

import com.google.gson.annotations.SerializedName;

public class BooleanResponse extends PrimitiveResponse {

    @SerializedName("response")
    public Boolean response;

}
