package com.melranor.cabinet_api.models.response;

import com.google.gson.annotations.SerializedName;

/**
 * Token payload of the cabinet. The expire time is absolute epoch seconds, kept as text.
 */
public class CabinetTokenResponse extends CabinetResponseData {

    @SerializedName("accessToken")
    private String accessToken;

    @SerializedName("refreshToken")
    private String refreshToken;

    @SerializedName("expireTime")
    private String expireTime;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getExpireTime() {
        return expireTime;
    }
}
