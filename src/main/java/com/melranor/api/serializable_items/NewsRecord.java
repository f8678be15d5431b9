/*
 * Holds one news item that Gson fills from JSON. The item can cross Android component boundaries
 * either through Java serialization or as a Parcel. writeToParcel and the Parcel constructor are a
 * pair: each field is written and then read back with the matching typed call, so the two
 * sequences must stay in step.
 */
package com.melranor.api.serializable_items;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.melranor.api.serializable_items.shop_item.ItemIcon;

import java.io.Serializable;

/**
 * Parcel order is id, title, icon, url, description, date, content. The constructor must read the fields in
 * exactly that order.
 */
public class NewsRecord implements Serializable, Parcelable {
    @SerializedName("id")
    public String id;
    @SerializedName("title")
    public String title;
    @SerializedName("icon")
    public ItemIcon icon;
    @SerializedName("url")
    public String url;
    @SerializedName("description")
    public String description;
    @SerializedName("date")
    public long date;
    @SerializedName("content")
    @Nullable
    public String content;

    /**
     * content is written and read last, so a record passed through a Parcel keeps its content.
     */
    protected NewsRecord(Parcel in) {
        id = in.readString();
        title = in.readString();
        // The icon is read with ItemIcon's class loader so the nested Parcelable can be rebuilt,
        // and a null icon written by writeParcelable comes back as null.
        icon = in.readParcelable(ItemIcon.class.getClassLoader());
        url = in.readString();
        description = in.readString();
        date = in.readLong();
        content = in.readString();
    }

    /**
     * Android uses this to rebuild records from a Parcel, while newArray only allocates an empty
     * array of the given size.
     */
    public static final Creator<NewsRecord> CREATOR = new Creator<NewsRecord>() {
        @Override
        public NewsRecord createFromParcel(Parcel in) {
            return new NewsRecord(in);
        }

        @Override
        public NewsRecord[] newArray(int size) {
            return new NewsRecord[size];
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
        // flags is passed on so the icon is written with the same write context as this record.
        dest.writeParcelable(icon, flags);
        dest.writeString(url);
        dest.writeString(description);
        dest.writeLong(date);
        dest.writeString(content);
    }
}
