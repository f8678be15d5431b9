/*
 * Callback interface with a single method signalling that the cart was selected.
 */
package com.melranor.listeners;

public interface CartListener {
    void onCartSelected();
}
