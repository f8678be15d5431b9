/*
 * Describes a shop location or service point that Gson reads from JSON, that Room stores as a row
 * with its coordinates embedded as columns, and that can be passed as a Parcel. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them: id, title, address,
 * coordinates, region id, type, subway, phone, image, workday. key is not parcelled and Room does
 * not store type, so each path loses one of these two fields.
 */
package com.melranor.api.serializable_items.points;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

@Entity
public class ShopPoint implements Serializable, Parcelable {

    public enum ShopPointType {
        @SerializedName("NoPickupShop")
        NO_PICKUP_SHOP,
        @SerializedName("PickupShop")
        PICKUP_SHOP,
        @SerializedName("Service")
        SERVICE
    }
    /**
     * Room fills this on insert when it is 0, and it is unrelated to the id from JSON.
     */
    @PrimaryKey(autoGenerate = true)
    public int key;
    @SerializedName("id")
    public String id;
    @SerializedName("title")
    public String title;
    @SerializedName("subway")
    @Nullable
    public String subway;
    @SerializedName("address")
    public String address;
    /**
     * Embedded makes Room store the Coordinates fields as columns of this table rather than in a
     * separate table.
     */
    @SerializedName("coordinates")
    @Embedded
    public Coordinates coordinates;
    @SerializedName("region_id")
    public String regionId;
    @SerializedName("type")
    @Ignore
    public ShopPointType type;
    @SerializedName("workday")
    @Nullable
    public String workday;
    @SerializedName("phone")
    @Nullable
    public String phone;
    @SerializedName("image")
    @Nullable
    public String image;

    /**
     * Room builds rows through this no-argument constructor.
     */
    public ShopPoint() {
    }

    protected ShopPoint(Parcel in) {
        id = in.readString();
        title = in.readString();
        address = in.readString();
        coordinates = in.readParcelable(Coordinates.class.getClassLoader());
        regionId = in.readString();
        int typeOrdinal = in.readInt();
        // Reverses the ordinal from writeToParcel, so PICKUP_SHOP is written as 1 and read back as
        // ShopPointType.values()[1], while -1 gives null.
        type = typeOrdinal < 0 ? null : ShopPointType.values()[typeOrdinal];
        // The nullable strings follow type in this fixed order, and readString returns null for
        // any that were written as null.
        subway = in.readString();
        phone = in.readString();
        image = in.readString();
        workday = in.readString();
    }

    public static final Creator<ShopPoint> CREATOR = new Creator<ShopPoint>() {
        @Override
        public ShopPoint createFromParcel(Parcel in) {
            return new ShopPoint(in);
        }

        @Override
        public ShopPoint[] newArray(int size) {
            return new ShopPoint[size];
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
        dest.writeString(address);
        dest.writeParcelable(coordinates, flags);
        dest.writeString(regionId);
        // type is sent as its ordinal, or -1 when it is null.
        dest.writeInt(type == null ? -1 : type.ordinal());
        dest.writeString(subway);
        dest.writeString(phone);
        dest.writeString(image);
        dest.writeString(workday);
    }
}
