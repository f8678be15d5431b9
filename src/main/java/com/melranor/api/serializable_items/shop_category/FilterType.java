/*
 * Five distinct int constants, 0 to 4, each naming a kind of filter holder so code can switch on
 * them.
 */
package com.melranor.api.serializable_items.shop_category;

public class FilterType {
    public static final int TYPE_FILTER_HOLDER = 0;
    public static final int TYPE_BUTTON_HOLDER = 1;
    public static final int TYPE_PRICE_HOLDER = 2;
    public static final int TYPE_DISCOUNT_HOLDER = 3;
    public static final int TYPE_RANGE_SEEKBAR_HOLDER = 4;
}
