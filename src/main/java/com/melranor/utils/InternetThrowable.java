package com.melranor.utils;

/**
 * A request failed for want of a network. code is the request code the screen retries with after
 * the no-connection screen answers.
 */
public class InternetThrowable extends Throwable {

    private int code;

    public InternetThrowable(String message) {
        super(message);
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
