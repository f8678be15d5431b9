/*
 * Holds optional extra item details: article, category title, related and other-item flags, and
 * rating. Any of them may be null, and all of them travel through a Parcel.
 */
package com.melranor.api.serializable_items.shop_item;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.io.Serializable;

public class ShopItemExtra implements Serializable, Parcelable {

    /**
     * Lets the Parcelable framework rebuild instances.
     */
    public static final Creator<ShopItemExtra> CREATOR = new Creator<ShopItemExtra>() {
        @Override
        public ShopItemExtra createFromParcel(Parcel in) {
            return new ShopItemExtra(in);
        }

        @Override
        public ShopItemExtra[] newArray(int size) {
            return new ShopItemExtra[size];
        }
    };
    @Nullable
    public String article;
    @Nullable
    public String categoryTitle;
    @Nullable
    public Boolean hasRelatedItems;
    @Nullable
    public Boolean hasOtherItems;
    @Nullable
    public String rating;

    /**
     * Reads fields in the order writeToParcel writes them: two strings, two flag bytes, then
     * rating.
     */
    protected ShopItemExtra(Parcel in) {
        article = in.readString();
        categoryTitle = in.readString();

        // 0 = null, 1 = true, 2 = false
        byte hasRelated = in.readByte();
        // Any byte other than 0 or 1 decodes as false, so the written value 2 maps to false.
        hasRelatedItems = hasRelated == 0 ? null : hasRelated == 1;

        byte hasOther = in.readByte();
        hasOtherItems = hasOther == 0 ? null : hasOther == 1;

        rating = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(article);
        dest.writeString(categoryTitle);
        // Example: hasRelatedItems false writes 2, which the Parcel constructor reads back as
        // false rather than null.
        dest.writeByte((byte) (hasRelatedItems == null ? 0 : hasRelatedItems ? 1 : 2));
        dest.writeByte((byte) (hasOtherItems == null ? 0 : hasOtherItems ? 1 : 2));
        dest.writeString(rating);
    }
}
