package com.melranor.cabinet_api.models.response;

/**
 * Cabinet answer status; the JSON value is the constant name.
 */
public enum ResponseStatus {
    OK,
    ERROR,
    NEED_AUTH,
    NEED_VER,
    VERIFICATION
}
