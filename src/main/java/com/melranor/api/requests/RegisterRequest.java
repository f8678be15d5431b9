/*
 * Generic registration envelope. One constructor sets the build and project ids, and the other
 * sets only the device payload of type T. setDevice returns this, so a device can be attached
 * after the ids are set.
 */
package com.melranor.api.requests;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RegisterRequest<T> implements Serializable {

    @SerializedName("build_id")
    public String buildId;

    @SerializedName("project_id")
    public String projectId;

    /**
     * Has no annotation, so Gson writes it under its field name, device.
     */
    public T device;

    public RegisterRequest(String buildId, String projectId) {
        this.buildId = buildId;
        this.projectId = projectId;
    }

    public RegisterRequest(T device) {
        this.device = device;
    }

    public RegisterRequest<T> setDevice(T device) {
        this.device = device;
        return this;
    }
}
