/*
 * Handles a tap that removes a product from the cart. It logs a Firebase remove-from-cart event,
 * offers an undo snackbar for large products, sets the product's count to zero and saves it
 * through the injected CatalogRepository, then notifies the navigation listener. The undo action
 * is a ProductSnackBarListener that receives the count as it was before it was set to zero.
 */
package com.melranor.custom_views.listeners;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.melranor.ReferenceApplication;
import com.melranor.configModel.ConfigProvider;
import com.melranor.custom_views.navigation.CatalogBottomNavigationListener;
import com.melranor.screens.catalog.components.CatalogRepository;
import com.melranor.screens.catalog.item.BaseProduct;
import com.melranor.screens.catalog.item.Type;
import com.melranor.utils.SnackBarProvider;
import com.melranor.utils.text.CurrencyUtil;
import com.melranor8166.app.R;

import javax.inject.Inject;

public class DeleteClickListener implements View.OnClickListener {
    @Inject
    CatalogRepository catalogRepository;
    @Inject
    ConfigProvider configProvider;

    private final BaseProduct baseProduct;
    private final CatalogBottomNavigationListener listener;

    public DeleteClickListener(BaseProduct baseProduct, CatalogBottomNavigationListener listener) {
        this.baseProduct = baseProduct;
        this.listener = listener;
        // Fills catalogRepository and configProvider through the application injector; both must
        // be set before onClick runs.
        ReferenceApplication.getInstance().getInjector().inject(this);
    }

    @Override
    public void onClick(View view) {
        Context context = view.getContext();
        // Runs before count is reset, so the event records the quantity being removed, e.g. 3
        // rather than 0.
        removeEvent();
        if (baseProduct.type == Type.TYPE_PRODUCT_LARGE) {
            // The current count is passed to the undo listener here, before the reset below, so
            // undo can restore it.
            SnackBarProvider.getSnackBar(
                    context,
                    context.getString(R.string.product_del))
                    .setAction(context.getString(R.string.undo), new ProductSnackBarListener(baseProduct, baseProduct.count))
                    .show();
        }
        baseProduct.count = 0;
        // True only for a non-null additionalsGroups that is not the literal text "[]";
        // ProductSnackBarListener computes the same flag when it saves an undo.
        boolean deleteFlag = baseProduct.additionalsGroups != null && !baseProduct.additionalsGroups.equals("[]");
        catalogRepository.changeBaseProduct(baseProduct, deleteFlag);
        listener.onItemClick();
    }

    private void removeEvent() {
        Bundle bundle = new Bundle();
        bundle.putString("item_id", baseProduct.id);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, baseProduct.title);
        bundle.putLong(FirebaseAnalytics.Param.QUANTITY, baseProduct.count);
        bundle.putDouble(FirebaseAnalytics.Param.PRICE, baseProduct.priceD);
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, CurrencyUtil.INSTANCE.getConfigCurrency(configProvider));

        FirebaseAnalytics mFirebaseAnalytics = ReferenceApplication.getInstance().getFirebaseAnalytics();
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.REMOVE_FROM_CART, bundle);
    }

}
