/*
 * One selectable option of a filter, with an id, a title and a selection state that may be unset.
 * Gson fills it, and it can be passed as a Parcel.
 */
package com.melranor.api.serializable_items.shop_category;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Flag implements Serializable, Parcelable {
    @SerializedName("id")
    public String id;
    @SerializedName("title")
    public String title;
    /**
     * Boxed so that null, true and false are three separate states.
     */
    @Nullable
    public Boolean isSelected;

    protected Flag(Parcel in) {
        id = in.readString();
        title = in.readString();
        byte tmpIsSelected = in.readByte();
        // Decodes the byte written by writeToParcel: 0 gives null, 1 gives true, and 2 gives false
        // because 2 == 1 is false. Any other byte would also give false.
        isSelected = tmpIsSelected == 0 ? null : tmpIsSelected == 1;
    }

    public static final Creator<Flag> CREATOR = new Creator<Flag>() {
        @Override
        public Flag createFromParcel(Parcel in) {
            return new Flag(in);
        }

        @Override
        public Flag[] newArray(int size) {
            return new Flag[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        // 0 = not set, 1 = selected, 2 = not selected
        dest.writeByte((byte) (isSelected == null ? 0 : isSelected ? 1 : 2));
    }
}
