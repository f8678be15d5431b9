/*
 * Payload with one string read from the JSON key info.
 */
package com.melranor.api.responses;

import com.google.gson.annotations.SerializedName;

public class PushResponse extends BaseResponseItem {

    @SerializedName("info")
    public String info;

}
