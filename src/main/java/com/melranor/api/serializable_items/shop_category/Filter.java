package com.melranor.api.serializable_items.shop_category;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of the filter screen. filterType picks the row: 0 flag list, 1 apply button, 2 price
 * range, 3 discount switch, 4 range seek bar. Subclasses parcel their own fields only.
 */
public class Filter implements Parcelable {
    private int filterType;

    public Filter(int filterType) {
        this.filterType = filterType;
    }

    public int getFilterType() {
        return filterType;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(filterType);
    }

    public static final Creator<Filter> CREATOR = new Creator<Filter>() {
        @Override
        public Filter createFromParcel(Parcel in) {
            return new Filter(in.readInt());
        }

        @Override
        public Filter[] newArray(int size) {
            return new Filter[size];
        }
    };
}
