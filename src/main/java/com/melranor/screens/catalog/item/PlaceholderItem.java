/*
 * BaseItem subclass that passes the given template and id through unchanged.
 */
package com.melranor.screens.catalog.item;

public class PlaceholderItem extends BaseItem {
    public PlaceholderItem(int template, String id) {
        super(template, id);
    }
}
