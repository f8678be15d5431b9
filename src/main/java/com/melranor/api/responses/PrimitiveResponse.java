/*
 * Base envelope for responses, carrying instance and extra sections. Subclasses add their own
 * response field.
 */
package com.melranor.api.responses;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PrimitiveResponse implements Serializable {

    @SerializedName("instance")
    public ResponseInstance instance;

    @SerializedName("extra")
    public ResponseExtra extra;

    /**
     * Empty private class, so nothing inside the instance object is kept.
     */
    private class ResponseInstance {

    }

    /**
     * Both fields are nullable and stay null when their keys are missing.
     */
    public class ResponseExtra {

        @SerializedName("categoryTitle")
        @Nullable
        public String categoryTitle;

        @SerializedName("config_hash")
        @Nullable
        public String configHash;
    }
}
