/*
 * Catalog category entry: a BaseItem fixed to TYPE_CATEGORY, with optional item-count and
 * description text.
 */
package com.melranor.screens.catalog.item;

import androidx.annotation.Nullable;

public class CategoryItem extends BaseItem {
    @Nullable
    public String itemCount;
    @Nullable
    public String description;

    public CategoryItem(String id) {
        super(Type.TYPE_CATEGORY, id);
    }
}
