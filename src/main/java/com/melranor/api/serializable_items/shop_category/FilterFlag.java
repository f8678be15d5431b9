package com.melranor.api.serializable_items.shop_category;

/**
 * The discount switch row (filter type 3).
 */
public class FilterFlag extends Filter {
    private boolean hasDiscount;

    public FilterFlag(boolean hasDiscount) {
        super(3);
        this.hasDiscount = hasDiscount;
    }

    public boolean isHasDiscount() {
        return hasDiscount;
    }

    public void setHasDiscount(boolean hasDiscount) {
        this.hasDiscount = hasDiscount;
    }
}
