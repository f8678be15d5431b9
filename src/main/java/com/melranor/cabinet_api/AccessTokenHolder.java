/*
 * Contract for storing, reading, checking and clearing one access token.
 */
package com.melranor.cabinet_api;

public interface AccessTokenHolder {

    void setAccessToken(String accessToken);

    String getAccessToken();

    boolean checkAccessToken();

    void clearAccessToken();
}
