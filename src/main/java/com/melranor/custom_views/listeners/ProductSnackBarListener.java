/*
 * Undo action for a product deleted from the cart: it gives the product back the count captured at
 * delete time and saves it. The count is restored only while the product's count is still 0, so a
 * count set again after the delete, e.g. 2, is kept instead of the captured 5.
 */
package com.melranor.custom_views.listeners;

import android.view.View;

import com.melranor.ReferenceApplication;
import com.melranor.screens.catalog.components.CatalogRepository;
import com.melranor.screens.catalog.item.BaseProduct;

import javax.inject.Inject;

public class ProductSnackBarListener implements View.OnClickListener {
    @Inject
    CatalogRepository catalogRepository;

    private final BaseProduct baseProduct;
    private final int count;

    public ProductSnackBarListener(BaseProduct baseProduct, int count) {
        this.baseProduct = baseProduct;
        this.count = count;
        ReferenceApplication.getInstance().getInjector().inject(this);
    }

    @Override
    public void onClick(View view) {
        if (baseProduct.count == 0)
            baseProduct.count = count;
        boolean deleteFlag = baseProduct.additionalsGroups != null && !baseProduct.additionalsGroups.equals("[]");
        catalogRepository.changeBaseProduct(baseProduct, deleteFlag);
    }
}
