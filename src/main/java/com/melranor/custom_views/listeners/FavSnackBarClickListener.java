/*
 * Undo action for a product removed from favourites: it marks the product favourite again and
 * saves it through CatalogRepository with a false flag. FavouriteClickListener attaches it to the
 * snackbar it shows.
 */
package com.melranor.custom_views.listeners;

import android.view.View;

import com.melranor.ReferenceApplication;
import com.melranor.screens.catalog.components.CatalogRepository;
import com.melranor.screens.catalog.item.BaseProduct;

import javax.inject.Inject;

public class FavSnackBarClickListener implements View.OnClickListener {
    @Inject
    CatalogRepository catalogRepository;

    private final BaseProduct baseProduct;

    public FavSnackBarClickListener(BaseProduct baseProduct) {
        this.baseProduct = baseProduct;
        ReferenceApplication.getInstance().getInjector().inject(this);
    }

    @Override
    public void onClick(View view) {
        baseProduct.isFavourite = true;
        catalogRepository.changeBaseProduct(baseProduct, false);
    }
}
