/*
 * Adds a generic "extra" JSON member beside the inherited param. The constructor only forwards the
 * nine identifying strings, so extra stays null until one of the setters assigns it.
 */
package com.melranor.api.requests;

import com.google.gson.annotations.SerializedName;

/**
 * Request envelope that also carries an extra object beside the param.
 */
public class RequestExtra<T, E> extends Request<T> {

    @SerializedName("extra")
    public E extra;

    public RequestExtra(String action, String codeRevision, String version, String protocolVersion, String buildId, String key, String appId, String projectId, String authToken) {
        super(action, codeRevision, version, protocolVersion, buildId, key, appId, projectId, authToken);
    }

    /**
     * Sets both payloads in one call and returns the subtype, so a chain can still reach setExtra.
     */
    public RequestExtra<T, E> setParamExtra(T param, E extra) {
        this.param = param;
        this.extra = extra;
        return this;
    }

    public RequestExtra<T, E> setExtra(E extra) {
        this.extra = extra;
        return this;
    }
}
