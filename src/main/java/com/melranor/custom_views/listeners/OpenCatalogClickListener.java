/*
 * Opens a catalog category, a list of products at a chosen position, or a single product through
 * the application's Cicerone router when a view is tapped. Each constructor fills one target
 * field, and processClick navigates to every target that is non-null. With a Handler, the
 * navigation is run through RippleAnimationUtils.delayClick; without one, it runs at once. The
 * chip listener, set only by the second constructor, is called straight away on the tap, before
 * any delayed navigation.
 */
package com.melranor.custom_views.listeners;

import android.os.Handler;
import android.view.View;

import androidx.annotation.Nullable;

import com.melranor.ReferenceApplication;
import com.melranor.listeners.ChipClickListener;
import com.melranor.screens.CiceroneScreens;
import com.melranor.screens.catalog.CatalogFragment;
import com.melranor.screens.catalog.item.BaseItem;
import com.melranor.screens.product.ProductsNavigationFragment;
import com.melranor.utils.text.RippleAnimationUtils;

import java.util.ArrayList;
import java.util.List;

import ru.terrakok.cicerone.Router;

public class OpenCatalogClickListener implements View.OnClickListener {
    private Router router;
    private final Handler handler;
    private String categoryId;
    private String categoryTitle;
    private String shopItemId;
    private ArrayList<BaseItem> shopItemsIds;
    private ChipClickListener listener;
    /**
     * Index into shopItemsIds, passed with the list to the product screen; it stays 0 for the
     * other constructors.
     */
    private int position;

    public OpenCatalogClickListener(String categoryId,
                                    @Nullable String categoryTitle,
                                    Handler handler) {
        this.handler = handler;
        this.categoryId = categoryId;
        this.categoryTitle = categoryTitle;
        init();
    }

    public OpenCatalogClickListener(String categoryId,
                                    @Nullable String categoryTitle,
                                    ChipClickListener listener) {
        // No handler here, so clicks from this constructor always navigate without delay.
        handler = null;
        this.categoryId = categoryId;
        this.categoryTitle = categoryTitle;
        this.listener = listener;
        init();
    }

    public OpenCatalogClickListener(List<BaseItem> shopItemsIds,
                                    int position,
                                    Handler handler) {
        this.handler = handler;
        // The items are copied into a new list, so items later added to or removed from the
        // caller's list are not seen on click.
        this.shopItemsIds = new ArrayList<>();
        this.shopItemsIds.addAll(shopItemsIds);
        this.position = position;
        init();
    }

    public OpenCatalogClickListener(String shopItemId, Handler handler) {
        this.handler = handler;
        this.shopItemId = shopItemId;
        init();
    }

    private void init() {
        // The router is read once, when the listener is built, and reused for every click.
        router = ReferenceApplication.getInstance().getRouter();
    }

    @Override
    public void onClick(View view) {
        if (listener != null) listener.onChipClick();
        if (handler != null)
            RippleAnimationUtils.delayClick(handler, () -> processClick());
        else
            processClick();
    }

    private void processClick() {
        // A null categoryId passed to the first two constructors makes a click navigate nowhere.
        if (categoryId != null)
            categoryOnClick();
        if (shopItemsIds != null)
            itemsOnClick();
        if (shopItemId != null) {
            itemOnClick();
        }
    }

    private void categoryOnClick() {
        router.navigateTo(new CiceroneScreens.CatalogScreen(CatalogFragment.Companion.fragmentBundle(
                categoryId,
                categoryTitle
        )));
    }

    private void itemsOnClick() {
        router.navigateTo(new CiceroneScreens.ProductNavigationScreen(ProductsNavigationFragment.Companion.fragmentBundle(
                shopItemsIds,
                position))
        );
    }

    private void itemOnClick() {
        router.navigateTo(new CiceroneScreens.ProductNavigationScreen(ProductsNavigationFragment.Companion.fragmentBundle(
                shopItemId)));
    }

}
