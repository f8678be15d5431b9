/*
 * Query parameter names that WebViewModel uses as keys when it appends device, app, token and
 * location data to a page URL.
 */
package com.melranor.screens.web.components;

public class MobParams {

    public static final String AUTH_TOKEN = "auth-token";
    public static final String PUSH_TOKEN = "push-token";
    public static final String TIMESTAMP = "timestamp";
    public static final String PLATFORM = "platform";
    public static final String BUILD_ID = "build-id";

    public static final String REGION_NAME = "region-name";
    public static final String APP_ID = "app-id";
    public static final String LAT = "latitude";
    public static final String LON = "longitude";
    /**
     * Uses an underscore, unlike the hyphenated keys above.
     */
    public static final String REGION_ID = "region_id";
}
