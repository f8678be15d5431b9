/*
 * Holds one title/value text pair, filled by Gson from JSON or rebuilt from an Android Parcel.
 */
package com.melranor.api.serializable_items.shop_item;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Characteristic implements Serializable, Parcelable {

    /**
     * Lets the Parcelable framework rebuild instances through the protected Parcel constructor.
     */
    public static final Creator<Characteristic> CREATOR = new Creator<Characteristic>() {
        @Override
        public Characteristic createFromParcel(Parcel in) {
            return new Characteristic(in);
        }

        @Override
        public Characteristic[] newArray(int size) {
            return new Characteristic[size];
        }
    };

    @SerializedName("title")
    public String title;
    @SerializedName("value")
    public String value;

    /**
     * Reads title then value, the same order writeToParcel writes them; swapping either side would
     * exchange the two fields.
     */
    protected Characteristic(Parcel in) {
        title = in.readString();
        value = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(value);
    }
}
