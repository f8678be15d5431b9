/*
 * Holds one latitude/longitude pair that Gson fills from "lat" and "lng" and that Android can pass
 * between components in a Parcel. writeToParcel and the Parcel constructor read and write the same
 * two doubles in the same order, lat then lng, because a parcel is read back by position.
 */
package com.melranor.api.serializable_items.points;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Latitude and longitude of a shop point; embedded by Room as the columns lat and lng.
 */
public class Coordinates implements Serializable, Parcelable {
    @SerializedName("lat")
    public double lat;
    @SerializedName("lng")
    public double lng;

    /**
     * Leaves both values at 0.0 until they are assigned.
     */
    public Coordinates() {
    }

    protected Coordinates(Parcel in) {
        lat = in.readDouble();
        lng = in.readDouble();
    }

    public static final Creator<Coordinates> CREATOR = new Creator<Coordinates>() {
        @Override
        public Coordinates createFromParcel(Parcel in) {
            return new Coordinates(in);
        }

        @Override
        public Coordinates[] newArray(int size) {
            return new Coordinates[size];
        }
    };

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(lat);
        dest.writeDouble(lng);
    }
}
