/*
 * Gson turns this into JSON, mapping the camel-case fields to the snake_case keys named in
 * @SerializedName. Nine strings identify the action, the client build and the caller, and the
 * generic param holds the action-specific payload. Because T is erased at runtime, Gson writes the
 * param from the object's actual class.
 */
package com.melranor.api.requests;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Envelope of every shop action call. The client fields are filled by the constructor, the payload
 * by setParam. Gson leaves null members out.
 */
public class Request<T> implements Serializable {

    @SerializedName("action")
    public String action;

    @SerializedName("code_revision")
    public String codeRevision;

    @SerializedName("version")
    public String version;

    @SerializedName("protocol_version")
    public String protocolVersion;

    @SerializedName("build_id")
    public String buildId;

    @SerializedName("key")
    public String key;

    @SerializedName("app_id")
    public String appId;

    @SerializedName("project_id")
    public String projectId;

    @SerializedName("auth_token")
    public String authToken;

    @SerializedName("param")
    public T param;

    public Request(String action, String codeRevision, String version, String protocolVersion, String buildId, String key, String appId, String projectId, String authToken) {
        this.action = action;
        this.codeRevision = codeRevision;
        this.version = version;
        this.protocolVersion = protocolVersion;
        this.buildId = buildId;
        this.key = key;
        this.appId = appId;
        this.projectId = projectId;
        this.authToken = authToken;
    }

    /**
     * Returns this so the payload can be chained onto the constructor call. Calling it again
     * replaces the earlier payload.
     */
    public Request<T> setParam(T param) {
        this.param = param;
        return this;
    }
}
