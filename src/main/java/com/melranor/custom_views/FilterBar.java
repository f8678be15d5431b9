/*
 * A bar of three Material buttons for sorting, filtering and choosing a list layout. The host sets
 * a click listener on each and updates the button text and icons from its own state. The filter
 * button's icon is a layer list whose count layer is swapped for a CountDrawable badge, and the
 * filter button and its separator can be hidden together.
 */
package com.melranor.custom_views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.melranor.api.serializable_items.shop_item.SortingType;
import com.melranor8166.app.R;

public class FilterBar extends ConstraintLayout {

    private MaterialButton sortingButton;
    private MaterialButton filteringButton;
    private MaterialButton viewingButton;
    private View separator;

    public FilterBar(Context context) {
        super(context);
        init(context);
    }

    public FilterBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FilterBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setSortingListener(OnClickListener listener) {
        sortingButton.setOnClickListener(listener);
    }

    public void setFilteringListener(OnClickListener listener) {
        filteringButton.setOnClickListener(listener);
    }

    public void setViewingListener(OnClickListener listener) {
        viewingButton.setOnClickListener(listener);
    }

    public void hideFiltering() {
        filteringButton.setVisibility(GONE);
        separator.setVisibility(GONE);
    }

    public void showFiltering() {
        filteringButton.setVisibility(VISIBLE);
        separator.setVisibility(VISIBLE);
    }

    private void init(Context context) {
        // Inflating with attachToRoot true adds the layout's views to this bar. The default
        // sorting name is shown until setSortingTitle() is called.
        View view = LayoutInflater.from(context).inflate(R.layout.view_filter_bar, this, true);
        sortingButton = view.findViewById(R.id.button_sorting);
        sortingButton.setText(SortingType.DEFAULT.localisedName());
        filteringButton = view.findViewById(R.id.button_filtering);
        viewingButton = view.findViewById(R.id.button_viewing);
        separator = view.findViewById(R.id.view_separate);
    }

    /**
     * Expects the filter button's icon to be a LayerDrawable with an ic_group_count layer. A
     * different drawable type throws at the cast, and a null icon makes the call do nothing.
     */
    public void setFilterCount(int count) {
        LayerDrawable icon = (LayerDrawable) filteringButton.getIcon();
        if (icon != null) {
            Drawable cnt = icon.findDrawableByLayerId(R.id.ic_group_count);

            CountDrawable badge;

            // A CountDrawable already in the layer is reused. Otherwise a FILTER-style badge
            // replaces whatever placeholder the layer held.
            if (cnt != null && cnt instanceof CountDrawable) {
                badge = (CountDrawable) cnt;
            } else {
                badge = new CountDrawable(getContext(), CountDrawable.Style.FILTER);
            }

            // A count of 0 becomes "0", which CountDrawable treats as hidden.
            badge.setCount(String.valueOf(count));
            // Mutating first keeps the badge change from reaching other users of the same icon's
            // shared drawable state.
            icon.mutate();
            icon.setDrawableByLayerId(R.id.ic_group_count, badge);
        }
    }

    public void setSortingTitle(CharSequence sortingTitle, SortingType sortingType) {
        sortingButton.setText(sortingTitle);

        int sortingIcon;
        // Only byNameAsc and byCostAsc get their own icons. Every other sorting type shows the
        // descending icon.
        switch (sortingType) {
            case byNameAsc:
                sortingIcon = R.drawable.ic_sort_alphabetically;
                break;

            case byCostAsc:
                sortingIcon = R.drawable.ic_sort_ascending;
                break;

            default:
                sortingIcon = R.drawable.ic_sort_descending;
        }

        sortingButton.setIconResource(sortingIcon);
    }

    public void setViewingButton(int viewingStyle) {
        int viewingIcon;

        // 0 selects the list icon and 1 the tile icon. Any other value, for example 2 or -1, shows
        // the full-width icon.
        switch (viewingStyle) {
            case 0:
                viewingIcon = R.drawable.ic_category_list;
                break;

            case 1:
                viewingIcon = R.drawable.ic_category_tile;
                break;

            default:
                viewingIcon = R.drawable.ic_category_full;
        }
        viewingButton.setIconResource(viewingIcon);
    }
}
