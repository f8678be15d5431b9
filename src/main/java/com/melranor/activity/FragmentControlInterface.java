/*
 * Declares the callbacks a screen uses to drive its host's shared chrome: header image, title,
 * filter bar with badge count, bottom bar and sorting title. It also declares a query for the
 * promo string.
 */
package com.melranor.activity;

import androidx.fragment.app.Fragment;

import com.melranor.screens.product.items.FilterData;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface FragmentControlInterface {

    void onSetImage(String url, String promoUrl);

    void onShowImage();

    void onHideImage();

    void onShowTitle(String data);

    void onHideTitle();

    void onShowFilterBar(Fragment fragment, FilterData primaryFilter);

    void onShowFilterBar();

    void onHideFilterBar();

    void onSetFilterBar(Fragment fragment, FilterData primaryFilter);

    void onUpdateFilterBadge(int filterCount);

    /**
     * The two functions are passed along with the request, and the implementer decides when each
     * one runs.
     */
    void onShowBottomBar(Function0<Unit> onShowAction, Function0<Unit> onHideAction);

    void onHideBottomBar();

    void onUpdateSortingTitle(int sortingTitle);

    String getPromoString();
}
