/*
 * Tracks changes to a product's quantity from a Stepper widget and pushes them into the catalog.
 * On each change it logs an add or remove analytics event, shows a toast when the count rises, and
 * stores the new count on the product. For ids that carry additionals after a comma, it drops that
 * suffix when no additional has a positive amount. It then hands the product to CatalogRepository
 * and, if a navigation listener was given, notifies it.
 */
package com.melranor.custom_views.listeners;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.melranor.ReferenceApplication;
import com.melranor.configModel.ConfigProvider;
import com.melranor.custom_views.Stepper;
import com.melranor.custom_views.navigation.CatalogBottomNavigationListener;
import com.melranor.screens.catalog.components.CatalogRepository;
import com.melranor.screens.catalog.item.BaseProduct;
import com.melranor.utils.ToastProvider;
import com.melranor.utils.text.CurrencyUtil;
import com.melranor8166.app.R;

import javax.inject.Inject;

public class StepperCountListener implements Stepper.OnValueChangeListener {
    private final BaseProduct baseProduct;
    private final CatalogBottomNavigationListener listener;

    @Inject
    CatalogRepository catalogRepository;

    @Inject
    ConfigProvider configProvider;

    /**
     * With this constructor listener stays null, so no navigation callback is fired after a
     * change.
     */
    public StepperCountListener(BaseProduct baseProduct) {
        this.listener = null;
        this.baseProduct = baseProduct;
        init();
    }

    public StepperCountListener(BaseProduct baseProduct, CatalogBottomNavigationListener listener) {
        this.listener = listener;
        this.baseProduct = baseProduct;
        init();
    }

    /**
     * Fills catalogRepository and configProvider through the application injector; both are used
     * in onValueChange, so every constructor must run this first.
     */
    private void init(){
        ReferenceApplication.getInstance().getInjector().inject(this);
    }

    @Override
    public void onValueChange(int count, Stepper view) {
        addEvent(count);
        removeEvent(count);
        // The toast shows only on an increase, such as 1 to 2, and not on a decrease or an
        // unchanged value.
        if (count > baseProduct.count) {
            final Context context = ReferenceApplication.getInstance().getApplicationContext();
            ToastProvider.Companion.showReleaseToast(context, context.getString(R.string.item_added_to_cart));
        }
        baseProduct.count = count;
        boolean isAdd = false;
        // Index of the first comma, or -1 when the id has no additionals part.
        int isAdditionals = baseProduct.id.indexOf(",");
        if (isAdditionals != -1) {
            baseProduct.updateAdditionalsGroupList();
            // Both loops stop as soon as one additional with a positive amount is found, since a
            // single match decides isAdd.
            for (int group = 0; group < baseProduct.additionalsGroupsList.size() && !isAdd; group++) {
                for (int i = 0; i < baseProduct.additionalsGroupsList.get(group).getGroup().getAdditionals().size() && !isAdd; i++) {
                    if (baseProduct.additionalsGroupsList.get(group).getGroup().getAdditionals().get(i).getAmount() > 0) {
                        isAdd = true;
                    }
                }
            }
            // With no positive amount, an id such as "12,4,7" is cut back to "12". If any amount
            // is positive, the full id is kept and isAdd is true.
            if (!isAdd) {
                final String noAddtionalId = baseProduct.id.substring(0, isAdditionals);
                baseProduct.id = noAddtionalId;
            }
        }
        // The repository receives the updated product along with whether it still carries
        // additionals that have an amount.
        catalogRepository.changeBaseProduct(baseProduct, isAdd);

        if (listener != null)
            listener.onItemClick();
    }

    private void addEvent(int count) {
        if(baseProduct.count == 0 && count != 0) {
            Bundle analyticsData = new Bundle();
            analyticsData.putString(FirebaseAnalytics.Param.ITEM_ID, baseProduct.id);
            analyticsData.putString(FirebaseAnalytics.Param.ITEM_NAME, baseProduct.title);
            analyticsData.putLong(FirebaseAnalytics.Param.QUANTITY, count);
            analyticsData.putDouble(FirebaseAnalytics.Param.PRICE, baseProduct.priceD);
            analyticsData.putString(FirebaseAnalytics.Param.CURRENCY, CurrencyUtil.INSTANCE.getConfigCurrency(configProvider));
            ReferenceApplication.getInstance().getFirebaseAnalytics().logEvent(FirebaseAnalytics.Event.ADD_TO_CART, analyticsData);
        }
    }

    private void removeEvent(int count) {
        // Fires only on the step to zero; QUANTITY reports the count that was removed, read before
        // it is overwritten.
        if(baseProduct.count != 0 && count == 0) {
            Bundle analyticsData = new Bundle();
            analyticsData.putString(FirebaseAnalytics.Param.ITEM_ID, baseProduct.id);
            analyticsData.putString(FirebaseAnalytics.Param.ITEM_NAME, baseProduct.title);
            analyticsData.putLong(FirebaseAnalytics.Param.QUANTITY, baseProduct.count);
            analyticsData.putDouble(FirebaseAnalytics.Param.PRICE, baseProduct.priceD);
            analyticsData.putString(FirebaseAnalytics.Param.CURRENCY, CurrencyUtil.INSTANCE.getConfigCurrency(configProvider));
            ReferenceApplication.getInstance().getFirebaseAnalytics().logEvent("remove_from_cart", analyticsData);
        }
    }
}
