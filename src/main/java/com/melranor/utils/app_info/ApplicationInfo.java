/*
 * Immutable bundle of app, build, device and protocol identifiers. Every field is public and
 * final, so most values are read directly; getters exist only for appId, buildId and platformName,
 * which WebViewModel appends as URL parameters.
 */
package com.melranor.utils.app_info;

public class ApplicationInfo {
    public final String apiKey;
    public final String appId;
    public final String buildId;
    public final String appVersion;
    public final String appToken;
    public final String deviceId;
    public final String installId;
    public final String protocolVersion;
    public final String platformName;
    public final String codeRevision;
    public final boolean isDebug;

    /**
     * Argument order differs from field declaration order, e.g. appVersion comes first and apiKey
     * eighth, so positional calls must follow this signature.
     */
    public ApplicationInfo(String appVersion, String appId, String appToken,
                    String buildId, String codeRevision, String platformName,
                    String protocolVersion, String apiKey, String installId,
                    String deviceId, boolean isDebug) {
        this.appVersion = appVersion;
        this.appId = appId;
        this.appToken = appToken;
        this.buildId = buildId;
        this.codeRevision = codeRevision;
        this.platformName = platformName;
        this.protocolVersion = protocolVersion;
        this.apiKey = apiKey;
        this.installId = installId;
        this.deviceId = deviceId;
        this.isDebug = isDebug;
    }

   public String getAppId()
   {
       return appId;
   }

    public String getBuildId() {
        return buildId;
    }

    public String getPlatformName() {
        return platformName;
    }



}
