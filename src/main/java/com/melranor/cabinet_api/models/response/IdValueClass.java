/*
 * Pairs an id with a display value, as used for field options. It can be carried either by Java
 * serialization or through an Android Parcel, using the constructor and writeToParcel.
 */
package com.melranor.cabinet_api.models.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class IdValueClass implements Serializable, Parcelable {
    @SerializedName("id")
    public String id;

    @SerializedName("value")
    public String value;

    /**
     * Reads in the order writeToParcel writes, id then value; changing one side without the other
     * swaps the two strings.
     */
    protected IdValueClass(Parcel in) {
        id = in.readString();
        value = in.readString();
    }

    public IdValueClass(String id, String value) {
        this.id = id;
        this.value = value;
    }

    public static final Creator<IdValueClass> CREATOR = new Creator<IdValueClass>() {
        @Override
        public IdValueClass createFromParcel(Parcel in) {
            return new IdValueClass(in);
        }

        @Override
        public IdValueClass[] newArray(int size) {
            return new IdValueClass[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
