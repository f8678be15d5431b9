/*
 * Describes a region that Gson fills from JSON, that Room stores as a table row, and that can be
 * passed between components as a Parcel. The Parcel carries id, selection, both titles, the place
 * id, the coordinates and the type. key and isAppRegion are not written, so a region rebuilt from
 * a Parcel has key 0 and isAppRegion null.
 */
package com.melranor.api.serializable_items;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Entity
public class Region implements Serializable, Parcelable {
    public enum Type {
        @SerializedName("city")
        CITY,
        @SerializedName("default")
        DEFAULT,
        /**
         * An empty JSON type string maps to NONE instead of leaving type null.
         */
        @SerializedName("")
        NONE
    }
    /**
     * Room assigns this on insert when it is 0, and it is separate from the id that comes from
     * JSON.
     */
    @PrimaryKey(autoGenerate = true)
    public int key;
    @SerializedName("id")
    public String id;
    @SerializedName("is_selected")
    public boolean isSelected;
    /**
     * Boxed so it can hold null as well as true and false.
     */
    @Nullable
    public Boolean isAppRegion;
    /**
     * Room ignores this field, so type is null when a region is loaded from the database, though
     * JSON and the Parcel still carry it.
     */
    @Ignore
    @SerializedName("type")
    public Type type;
    @SerializedName("title")
    public String title;
    @SerializedName("full_title")
    public String fullTitle;
    @SerializedName("google_place_id")
    public String googlePlaceId;
    @SerializedName("longitude")
    public double longitude;
    @SerializedName("latitude")
    public double latitude;

    /**
     * Room builds rows through this no-argument constructor.
     */
    public Region() {
    }

    protected Region(Parcel in) {
        id = in.readString();
        isSelected = in.readByte() != 0;
        title = in.readString();
        fullTitle = in.readString();
        googlePlaceId = in.readString();
        longitude = in.readDouble();
        latitude = in.readDouble();
        int typeOrdinal = in.readInt();
        // Reverses the ordinal written in writeToParcel, so DEFAULT goes out as 1 and comes back
        // as Type.values()[1], and -1 gives null. Reordering the enum constants changes this
        // mapping.
        type = typeOrdinal < 0 ? null : Type.values()[typeOrdinal];
    }

    public static final Creator<Region> CREATOR = new Creator<Region>() {
        @Override
        public Region createFromParcel(Parcel in) {
            return new Region(in);
        }

        @Override
        public Region[] newArray(int size) {
            return new Region[size];
        }
    };

    @Override
    @NonNull
    public String toString() {
        // Returns the title when one is set and otherwise falls back to Object's default text.
        return title == null ? super.toString() : title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        // The boolean travels as one byte, 1 or 0, and is read back as true for any non-zero byte.
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeString(title);
        dest.writeString(fullTitle);
        dest.writeString(googlePlaceId);
        dest.writeDouble(longitude);
        dest.writeDouble(latitude);
        // type is sent as its ordinal, or -1 when it is null.
        dest.writeInt(type == null ? -1 : type.ordinal());
    }
}
