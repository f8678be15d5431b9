/*
 * Parcelable state for catalog filtering: category filterings, a price range, discount flags, the
 * selected sorting position and display flags. It moves between components through a Parcel, and
 * the write and read orders must match field for field. getFilterPosition shifts a filter's index
 * past the price and discount entries, and hasFilters reports whether any real constraint is set.
 */
package com.melranor.screens.product.items;

import android.os.Parcel;
import android.os.Parcelable;

import com.melranor.api.serializable_items.shop_category.Filtering;
import com.melranor.api.serializable_items.shop_item.PriceRange;

import java.util.ArrayList;

public class FilterData implements Parcelable{
    /**фильтры каталога*/
    private ArrayList<Filtering> filterings;

    private PriceRange priceRange;
    /**
     * Marks a discount filter as chosen, whereas hasDiscount only records that discounts exist.
     * Only this flag counts in hasFilters and getFilterPosition.
     */
    private boolean setDiscountFilter;
    private boolean hasDiscount;
    private int sortingTypePosition;
    private boolean isShowFilters;
    private int filtersCount;
    private boolean applyFilters;

    /**
     * filterings stays null, and every flag and count not passed here starts false or 0.
     */
    public FilterData(PriceRange priceRange, boolean hasDiscount, int sortingTypePosition){
        this.priceRange = priceRange;
        this.hasDiscount = hasDiscount;
        this.sortingTypePosition = sortingTypePosition;
    }

    /**
     * Reads values in exactly the order writeToParcel writes them. Reordering either side would
     * shift every later field.
     */
    protected FilterData(Parcel in) {
        filterings = in.createTypedArrayList(Filtering.CREATOR);
        priceRange = in.readParcelable(PriceRange.class.getClassLoader());
        setDiscountFilter = in.readByte() != 0;
        hasDiscount = in.readByte() != 0;
        sortingTypePosition = in.readInt();
        isShowFilters = in.readByte() != 0;
        filtersCount = in.readInt();
        applyFilters = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as a marker, so createTypedArrayList returns null rather than an
        // empty list.
        dest.writeTypedList(filterings);
        dest.writeParcelable(priceRange, flags);
        dest.writeByte((byte) (setDiscountFilter ? 1 : 0));
        dest.writeByte((byte) (hasDiscount ? 1 : 0));
        dest.writeInt(sortingTypePosition);
        dest.writeByte((byte) (isShowFilters ? 1 : 0));
        dest.writeInt(filtersCount);
        dest.writeByte((byte) (applyFilters ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FilterData> CREATOR = new Creator<FilterData>() {
        @Override
        public FilterData createFromParcel(Parcel in) {
            return new FilterData(in);
        }

        @Override
        public FilterData[] newArray(int size) {
            return new FilterData[size];
        }
    };

    public ArrayList<Filtering> getFilterings() {
        return filterings;
    }

    public void setFilterings(ArrayList<Filtering> filterings) {
        this.filterings = filterings;
    }

    public PriceRange getPriceRange() {
        return priceRange;
    }

    public void setPriceRange(PriceRange priceRange) {
        this.priceRange = priceRange;
    }

    public boolean isHasDiscount() {
        return hasDiscount;
    }

    public void setHasDiscount(boolean hasDiscount) {
        this.hasDiscount = hasDiscount;
    }

    public boolean isSetDiscountFilter() {
        return setDiscountFilter;
    }

    public void setSetDiscountFilter(boolean setDiscountFilter) {
        this.setDiscountFilter = setDiscountFilter;
    }

    /**
     * Adds one slot for a non-null price range and one for an active discount filter. For example,
     * absolute position 2 with both present gives 4, and with neither present it stays 2.
     */
    public int getFilterPosition(int absoluteFilterPosition){
        int relativeFilterPosition = absoluteFilterPosition;
        if(priceRange != null) {
            relativeFilterPosition += 1;
        }
        if(setDiscountFilter){
            relativeFilterPosition += 1;
        }
        return relativeFilterPosition;
    }

    public int getSortingTypePosition() {
        return sortingTypePosition;
    }

    public boolean isShowFilters() {
        return isShowFilters;
    }

    /**
     * True for a non-empty filtering list, an active discount filter, or a price range whose min
     * and max are both set. A price range with one bound missing does not count, and filtersCount
     * is not consulted.
     */
    public boolean hasFilters() {
        return !(filterings == null || filterings.isEmpty()) || setDiscountFilter || (priceRange != null && priceRange.getMin() != null && priceRange.getMax() != null);
    }

    public void setShowFilters(boolean showFilters) {
        isShowFilters = showFilters;
    }

    public void setSortingTypePosition(int sortingTypePosition) {
        this.sortingTypePosition = sortingTypePosition;
    }

    public int getFiltersCount() {
        return filtersCount;
    }

    public void setFiltersCount(int filtersCount) {
        this.filtersCount = filtersCount;
    }

    public boolean isApplyFilters() {
        return applyFilters;
    }

    public void setApplyFilters(boolean applyFilters) {
        this.applyFilters = applyFilters;
    }
}
