/*
 * Pairs an item id with a count and a price that cannot change after construction, and carries
 * them as a Parcel or by Java serialization.
 */
package com.melranor.api.serializable_items.shop_item;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ShopItemCounted implements Serializable, Parcelable {

    public static final Creator<ShopItemCounted> CREATOR = new Creator<ShopItemCounted>() {
        @Override
        public ShopItemCounted createFromParcel(Parcel in) {
            return new ShopItemCounted(in);
        }

        @Override
        public ShopItemCounted[] newArray(int size) {
            return new ShopItemCounted[size];
        }
    };
    private String id;
    private int count;
    private double price;

    public ShopItemCounted(String id, int count, double price) {
        this.id = id;
        this.count = count;
        this.price = price;
    }

    /**
     * Reads id, count and price, a string, an int and a double, in exactly the order writeToParcel
     * writes them; a mismatch would misread every field after it.
     */
    protected ShopItemCounted(Parcel in) {
        id = in.readString();
        count = in.readInt();
        price = in.readDouble();
    }

    public String getId() {
        return id;
    }

    /**
     * Exposes count, the quantity given at construction.
     */
    public int getItemsCount() {
        return count;
    }

    public double getPrice() {
        return price;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(count);
        dest.writeDouble(price);
    }
}
