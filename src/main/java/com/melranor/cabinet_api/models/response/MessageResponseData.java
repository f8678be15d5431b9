/*
 * Payload for replies that carry a message and, optionally, per-field errors, each pairing a field
 * id with an error message.
 */
package com.melranor.cabinet_api.models.response;

import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.List;

public class MessageResponseData extends CabinetResponseData implements Serializable {

    public class ResponseErrors {
        @Nullable
        private String fieldId;

        @Nullable
        private String errorMessage;

        @Nullable
        public String getFieldId() {
            return fieldId;
        }

        @Nullable
        public String getErrorMessage() {
            return errorMessage;
        }
    }

    @Nullable
    private List<ResponseErrors> errors;

    @Nullable
    private String message;

    @Nullable
    public List<ResponseErrors> getErrors() {
        return errors;
    }

    @Nullable
    public String getMessage() {
        return message;
    }
}
