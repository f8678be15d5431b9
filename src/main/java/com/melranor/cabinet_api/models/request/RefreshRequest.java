/*
 * Carries the stored refresh token as the "refreshToken" body of the refresh call, and logs a
 * debug line each time one is built.
 */
package com.melranor.cabinet_api.models.request;

import com.google.gson.annotations.SerializedName;
import com.melranor.utils.Logger;

public class RefreshRequest {

    @SerializedName("refreshToken")
    private String refreshToken;

    public RefreshRequest(String refreshToken) {
        this.refreshToken = refreshToken;
        Logger.Companion.d(getClass().getSimpleName(), "new Refresh request");
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
