/*
 * Extends the access token contract with a refresh token and an expiry value, each with set, get,
 * presence check and clear.
 */
package com.melranor.cabinet_api;

public interface RefreshAccessTokenHolder extends AccessTokenHolder {

    void setRefreshToken(String refreshToken);

    String getRefreshToken();

    boolean checkRefreshToken();

    void clearRefreshToken();

    void setExpireTime(String expiresIn);

    String getExpireTime();

    boolean checkExpireTime();

    void clearExpireTime();
}
