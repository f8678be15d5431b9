package com.melranor.screens.catalog.item;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Common part of every catalog list entry. The fields are also BaseProduct's first Room columns;
 * type is one of the Type codes.
 */
public class BaseItem implements Parcelable {
    public int type;
    public String id;
    public String title;
    public String iconUrl;

    public BaseItem(int type, String id) {
        this.type = type;
        this.id = id;
    }

    /**
     * Moves a catalog card to the next view of the filter bar's button: list (TYPE_PRODUCT), tile
     * (TYPE_PRODUCT_COMPACT), full (TYPE_PRODUCT_EXTRA_LARGE), then list again. Other items keep their type.
     */
    public void changeViewType() {
        switch (type) {
            case Type.TYPE_PRODUCT:
                type = Type.TYPE_PRODUCT_COMPACT;
                break;
            case Type.TYPE_PRODUCT_COMPACT:
                type = Type.TYPE_PRODUCT_EXTRA_LARGE;
                break;
            case Type.TYPE_PRODUCT_EXTRA_LARGE:
                type = Type.TYPE_PRODUCT;
                break;
        }
    }

    /**
     * Reads what writeToParcel writes, in the same order.
     */
    protected BaseItem(Parcel in) {
        type = in.readInt();
        id = in.readString();
        title = in.readString();
        iconUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(iconUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
