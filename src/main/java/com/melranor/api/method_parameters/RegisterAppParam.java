/*
 * Immutable description of the installing device and app, written with snake_case JSON keys such
 * as os_version and device_id. All six values are fixed by the constructor.
 */
package com.melranor.api.method_parameters;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RegisterAppParam implements Serializable {

    @SerializedName("platform")
    public final String platform;

    @SerializedName("os_version")
    public final String osVersion;

    @SerializedName("installation_id")
    public final String installationId;

    @SerializedName("device_model")
    public final String deviceModel;

    @SerializedName("device_id")
    public final String deviceId;

    @SerializedName("device_brand")
    public final String deviceBrand;

    /**
     * Arguments follow the field declaration order. Since all six are strings, swapped arguments
     * still compile, so callers must keep this order.
     */
    public RegisterAppParam(String platform, String osVersion, String installationId, String deviceModel, String deviceId, String deviceBrand) {
        this.platform = platform;
        this.osVersion = osVersion;
        this.installationId = installationId;
        this.deviceModel = deviceModel;
        this.deviceId = deviceId;
        this.deviceBrand = deviceBrand;
    }
}
