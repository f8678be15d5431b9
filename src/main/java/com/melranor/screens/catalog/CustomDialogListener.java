/*
 * Callback through which a filtering row asks its host to open its choices.
 */
package com.melranor.screens.catalog;

import com.melranor.api.serializable_items.shop_category.Filtering;

public interface CustomDialogListener {
    void onClickFiltering(Filtering filtering);
}
