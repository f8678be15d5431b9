/*
 * Envelope that adds a typed payload under the key response to the inherited instance and extra
 * fields.
 */
package com.melranor.api.responses;

import com.google.gson.annotations.SerializedName;

public class BaseResponse<T extends BaseResponseItem> extends PrimitiveResponse {

    @SerializedName("response")
    public T response;

}
