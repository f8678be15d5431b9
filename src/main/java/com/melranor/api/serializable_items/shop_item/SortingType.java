/*
 * Lists the sorting orders offered for items, each with an English label. A static Translator,
 * once set, supplies localised names for the default locale. getValues drops the two cost orders
 * when the app's config says prices are not shown.
 */
package com.melranor.api.serializable_items.shop_item;

import com.melranor.ReferenceApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public enum SortingType {
    defaultDesc("Popular desc"),
    byNameAsc("By Name Ask"),
    byCostDesc("By Cost Desc"),
    byCostAsc("By Cost Asc");

    public static final SortingType DEFAULT = defaultDesc;
    public final String engName;
    /**
     * Shared by all constants; while it is null, localisedName returns engName.
     */
    private static Translator translator;

    SortingType(String engName) {
        this.engName = engName;
    }

    public String localisedName() {
        return translator == null ? engName : translator.translate(SortingType.this, Locale.getDefault());
    }

    public static void setTranslator(Translator translator) {
        SortingType.translator = translator;
    }

    public static SortingType getSortingTypeByPos(int pos) {
        // Out-of-range positions, such as -1 or 4, fall back to defaultDesc.
        return (pos >= 0) && (pos < values().length) ? values()[pos] : DEFAULT;
    }

    public static SortingType[] getValues() {
        boolean showPrice = ReferenceApplication.getInstance().getConfigProvider().getConfig().getSettings().getAppInfo().isShowPrices();
        if (showPrice) {
            return values();
        } else {
            // Price sortings are hidden when prices are not shown
            List<SortingType> resList = new ArrayList<>();
            resList.add(defaultDesc);
            resList.add(byNameAsc);
            // The array's size matches the list's size of 2, so toArray fills this array and
            // returns it directly.
            return resList.toArray(new SortingType[2]);
        }
    }

    public interface Translator {

        String translate(SortingType sortingType, Locale locale);
    }
}
