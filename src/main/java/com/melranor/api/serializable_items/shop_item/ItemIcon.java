/*
 * Carries an item's default icon string from the JSON default key, and can travel by Java
 * serialization or as an Android Parcel.
 */
package com.melranor.api.serializable_items.shop_item;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ItemIcon implements Serializable, Parcelable {


    public static final Creator<ItemIcon> CREATOR = new Creator<ItemIcon>() {
        @Override
        public ItemIcon createFromParcel(Parcel in) {
            return new ItemIcon(in);
        }

        @Override
        public ItemIcon[] newArray(int size) {
            return new ItemIcon[size];
        }
    };
    @SerializedName("default")
    public String defaultIcon;

    /**
     * Reads back the single string writeToParcel writes; adding a field means changing both
     * methods in the same order.
     */
    protected ItemIcon(Parcel in) {
        defaultIcon = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(defaultIcon);
    }
}
