/*
 * Toggles a product's favourite flag when its icon or favourite button is tapped, saves the change
 * through CatalogRepository, then redraws the tapped view from the new state. prepareFavourites
 * must run before getFavouritePair, because the pair is chosen from the flag after it has been
 * flipped. Turning a favourite on logs an add_to_wishlist analytics event. Turning it off on an
 * item of type TYPE_FAVOURITE shows a snackbar whose undo action is FavSnackBarClickListener.
 */
package com.melranor.custom_views.listeners;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.google.android.material.button.MaterialButton;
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

public class FavouriteClickListener implements View.OnClickListener {

    private BaseProduct baseProduct;
    /**
     * May be null; prepareFavourites then skips the notification.
     */
    private CatalogBottomNavigationListener listener;

    @Inject
    CatalogRepository catalogRepository;
    @Inject
    ConfigProvider configProvider;

    public FavouriteClickListener(BaseProduct baseProduct, CatalogBottomNavigationListener listener) {
        init(baseProduct);
        this.listener = listener;
    }

    private void init(BaseProduct baseProduct) {
        this.baseProduct = baseProduct;
        ReferenceApplication.getInstance().getInjector().inject(this);
    }

    @Override
    public void onClick(View view) {
        // Only ImageView and MaterialButton taps are handled; a tap on any other view type changes
        // nothing, not even the flag.
        if (view instanceof ImageView)
            onFavouritesClick((ImageView) view);
        else if (view instanceof MaterialButton)
            onFavouritesClick((MaterialButton) view);
    }

    private void onFavouritesClick(ImageView view) {
        prepareFavourites();
        // A null drawable leaves the current image in place, which happens when a TYPE_FAVOURITE
        // item is unfavourited.
        Drawable drawable = getFavouritePair(view.getContext()).first;
        if (drawable != null)
            view.setImageDrawable(drawable);
    }

    private void onFavouritesClick(MaterialButton button) {
        prepareFavourites();
        Pair<Drawable, String> pair = getFavouritePair(button.getContext());
        // The text is always set, even when the icon is left unchanged.
        button.setText(pair.second);
        if (pair.first != null)
            button.setIcon(pair.first);
    }

    private void prepareFavourites() {
        // Flipping before saving means the repository and getFavouritePair both see the new value:
        // false becomes true, the save stores true, and the pressed drawable is chosen.
        baseProduct.isFavourite = !baseProduct.isFavourite;
        catalogRepository.changeBaseProduct(baseProduct, false);
        if (listener != null) listener.onItemClick();
    }

    private Pair<Drawable, String> getFavouritePair(Context context) {
        Drawable drawable;
        String buttonText;
        if (baseProduct.isFavourite) {
            // Getting the pair has side effects: this event, or the snackbar below, fires once per
            // click, because each handler calls getFavouritePair once.
            addEvent();
            drawable = ContextCompat.getDrawable(context, R.drawable.like_pressed);
            buttonText = context.getString(R.string.removed_from_favourites);
        } else {
            if (baseProduct.type == Type.TYPE_FAVOURITE) {
                SnackBarProvider.getSnackBar(
                        context,
                        context.getString(R.string.product_del))
                        .setAction(context.getString(R.string.undo),
                                new FavSnackBarClickListener(baseProduct))
                        .show();
                drawable = null;
            } else {
                drawable = ContextCompat.getDrawable(context, R.drawable.like);
            }
            buttonText = context.getString(R.string.item_add_to_favourites);
        }
        return new Pair<>(drawable, buttonText);
    }

    private void addEvent() {
        Bundle bundle = new Bundle();
        bundle.putString("item_id", baseProduct.id);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, baseProduct.title);
        bundle.putLong(FirebaseAnalytics.Param.QUANTITY, baseProduct.count);
        bundle.putDouble(FirebaseAnalytics.Param.PRICE, baseProduct.priceD);
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, CurrencyUtil.INSTANCE.getConfigCurrency(configProvider));

        FirebaseAnalytics mFirebaseAnalytics = ReferenceApplication.getInstance().getFirebaseAnalytics();
        mFirebaseAnalytics.logEvent("add_to_wishlist", bundle);
    }
}
