/*
 * Single-method callback for back-button presses returning a boolean result.
 */
package com.melranor.utils;

public interface BackButtonHandler {

    boolean onBackPressed();
}
