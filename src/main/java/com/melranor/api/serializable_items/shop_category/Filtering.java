/*
 * A filter with an id, a title, a type of flags, range or single, and a list of Flag options; Gson
 * fills it and it can be passed as a Parcel. writeToParcel and the Parcel constructor keep the
 * same order of id, title, type and flags, and both constructors pass 0 to Filter.
 */
package com.melranor.api.serializable_items.shop_category;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Filtering extends Filter {
    public enum Type {
        /**
         * The constant names are lowercase so that Gson matches the JSON values as they are,
         * without SerializedName.
         */
        flags, range, single
    }

    @SerializedName("id")
    public String id;
    @SerializedName("title")
    public String title;
    @SerializedName("type")
    public Type type;
    @SerializedName("flags")
    public List<Flag> flags;

    protected Filtering(Parcel in) {
        super(0);
        id = in.readString();
        title = in.readString();
        // type travels as its ordinal, or -1 when it is null.
        int typeOrdinal = in.readInt();
        type = typeOrdinal < 0 ? null : Type.values()[typeOrdinal];
        flags = in.createTypedArrayList(Flag.CREATOR);
    }

    public Filtering() {
        super(0);
    }

    public static final Creator<Filtering> CREATOR = new Creator<Filtering>() {
        @Override
        public Filtering createFromParcel(Parcel in) {
            return new Filtering(in);
        }

        @Override
        public Filtering[] newArray(int size) {
            return new Filtering[size];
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
        dest.writeInt(type == null ? -1 : type.ordinal());
        // this.flags is required here because the int parameter named flags hides the field; each
        // Flag is then read back through Flag.CREATOR.
        dest.writeTypedList(this.flags);
    }
}
