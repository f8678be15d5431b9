/*
 * Holds a delivery option, made of its type and a list of field names, which Gson fills from JSON
 * and which can be passed as a Parcel. The field list is written before type, and the Parcel
 * constructor reads them in that same order, so changing only one side would mix up the values.
 */
package com.melranor.api.serializable_items.history;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Delivery implements Serializable, Parcelable {
    @SerializedName("type")
    public String type;
    @SerializedName("cabinetFields")
    public List<String> fields;

    protected Delivery(Parcel in) {
        // createStringArrayList gives null when a null list was written, and a new ArrayList
        // otherwise.
        fields = in.createStringArrayList();
        type = in.readString();
    }

    public static final Creator<Delivery> CREATOR = new Creator<Delivery>() {
        @Override
        public Delivery createFromParcel(Parcel in) {
            return new Delivery(in);
        }

        @Override
        public Delivery[] newArray(int size) {
            return new Delivery[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(fields);
        dest.writeString(type);
    }
}
