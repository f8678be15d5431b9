/*
 * Callback interface with a single method signalling that the catalog was selected.
 */
package com.melranor.listeners;

public interface CatalogListener {
    void onCatalogSelected();
}
