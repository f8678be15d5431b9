/*
 * Declares a single no-argument callback, onEndCome, returning nothing.
 */
package com.melranor.screens.catalog;

public interface LoadMoreListener {
    void onEndCome();
}
