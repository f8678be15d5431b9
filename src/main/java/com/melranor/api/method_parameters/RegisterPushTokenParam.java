package com.melranor.api.method_parameters;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Push token registration param: the token's kind (e.g. "GCM") and the token itself.
 */
public class RegisterPushTokenParam implements Serializable {

    @SerializedName("type")
    public final String type;

    @SerializedName("token")
    public final String token;

    public RegisterPushTokenParam(String type, String token) {
        this.type = type;
        this.token = token;
    }
}
