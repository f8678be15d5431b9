/*
 * Throwable carrying an API error text as its detail message.
 */
package com.melranor.utils;

public class ApiThrowable extends Throwable {

    public ApiThrowable(String original) {
        super(original);
    }

}
