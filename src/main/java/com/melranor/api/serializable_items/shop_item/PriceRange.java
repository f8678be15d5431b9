/*
 * Holds a price filter: the catalogue's min and max bounds from JSON plus the user's chosen
 * bounds, all kept as strings. The getters turn empty strings into null. correctPrices parses all
 * four values, clamps the user's bounds into [min, max] and raises userMax to userMin if they
 * cross, writing back only the values it changes. The same four fields travel through a Parcel in
 * a fixed order.
 */
package com.melranor.api.serializable_items.shop_item;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.melranor.api.serializable_items.shop_category.Filter;
import com.melranor.utils.Logger;

public class PriceRange extends Filter {
    @SerializedName("min")
    private String min;
    @SerializedName("max")
    private String max;
    /**
     * These have no SerializedName, so Gson reads them under their own field names, userMin and
     * userMax.
     */
    private String userMin;
    private String userMax;

    // 2 is the price filter type
    public PriceRange(String userMin, String userMax) {
        super(2);
        this.userMin = userMin;
        this.userMax = userMax;
    }

    /**
     * Leaves all four bounds null until Gson or the setters fill them.
     */
    public PriceRange() {
        super(2);
    }

    /**
     * Reads min, max, userMin and userMax in the order writeToParcel writes them.
     */
    protected PriceRange(Parcel in) {
        super(2);
        min = in.readString();
        max = in.readString();
        userMin = in.readString();
        userMax = in.readString();
    }

    public String getMin() {
        return getCorrectPrice(min);
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getMax() {
        return getCorrectPrice(max);
    }

    public void setMax(String max) {
        this.max = max;
    }

    public String getUserMin() {
        return getCorrectPrice(userMin);
    }

    public void setUserMin(String userMin) {
        this.userMin = userMin;
    }

    public String getUserMax() {
        return getCorrectPrice(userMax);
    }

    public void setUserMax(String userMax) {
        this.userMax = userMax;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(min);
        dest.writeString(max);
        dest.writeString(userMin);
        dest.writeString(userMax);
    }

    public static final Parcelable.Creator<PriceRange> CREATOR = new Parcelable.Creator<PriceRange>() {
        public PriceRange createFromParcel(Parcel in) {
            return new PriceRange(in);
        }

        public PriceRange[] newArray(int size) {
            return new PriceRange[size];
        }
    };


    // Clamps the user's range into [min, max] and keeps userMax >= userMin
    public void correctPrices() {
        // An empty or null bound reaches parseDouble as null and throws NullPointerException. That
        // exception is caught below before any value changes, because all four parses run first. A
        // non-numeric string throws NumberFormatException, which is caught the same way.
        try {
            double min = Double.parseDouble(getMin());
            double max = Double.parseDouble(getMax());
            double userMin = Double.parseDouble(getUserMin());
            double userMax = Double.parseDouble(getUserMax());

            // Example: with bounds 100 to 500, a user range of 50 to 900 becomes 100.0 to 500.0,
            // stored as strings through String.valueOf.
            if (userMin < min) {
                setUserMin(String.valueOf(min));
                userMin = min;
            } else if (userMin > max) {
                setUserMin(String.valueOf(max));
                userMin = max;
            }

            if (userMax < min) {
                setUserMax(String.valueOf(min));
                userMax = min;
            } else if (userMax > max) {
                setUserMax(String.valueOf(max));
                userMax = max;
            }

            // Only userMax moves when the pair crosses. For example, userMin 400 and userMax 300
            // inside bounds 100 to 500 keep userMin at 400 and set userMax to 400.0.
            if (userMax < userMin) {
                setUserMax(String.valueOf(userMin));
            }
        } catch (NullPointerException | NumberFormatException e) {
            Logger.Companion.e(this.getClass().getName(), e.getMessage());
        }
    }


    /**
     * Treats null and the empty string alike and returns null, so callers see only one
     * missing-value case.
     */
    private String getCorrectPrice(String price) {
        return price == null ? null : price.isEmpty() ? null : price;
    }
}
