/*
 * Keeps the discount switch state for the filter screen and parcels it as a single byte, 1 for
 * true and 0 for false. The creator reads any nonzero byte as true and rebuilds the object through
 * the constructor, so filter type 3 is set again without being read.
 */
package com.melranor.api.serializable_items.shop_category;

import android.os.Parcel;

/**
 * The discount switch row (filter type 3). Its parcel holds just hasDiscount; the type is fixed.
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (hasDiscount ? 1 : 0));
    }

    public static final Creator<FilterFlag> CREATOR = new Creator<FilterFlag>() {
        @Override
        public FilterFlag createFromParcel(Parcel in) {
            return new FilterFlag(in.readByte() != 0);
        }

        @Override
        public FilterFlag[] newArray(int size) {
            return new FilterFlag[size];
        }
    };
}
