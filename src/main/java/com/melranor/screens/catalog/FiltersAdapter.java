/*
 * Shows catalog filters in a RecyclerView and picks one of five row layouts for each item from the
 * number that its getFilterType returns. setFilters copies the list, retypes any Filtering whose
 * first flag title is a plain number so it renders as a range seekbar, and then refreshes the
 * list. Each bind method casts the item to the model that its type implies and writes user edits
 * straight back into that shared object: selected flags, typed min and max values, and the
 * discount switch. Clicks on plain filter rows and on the button row go to the two listeners
 * passed to the constructor.
 */
package com.melranor.screens.catalog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputLayout;
import com.melranor.api.serializable_items.shop_category.Filter;
import com.melranor.api.serializable_items.shop_category.FilterFlag;
import com.melranor.api.serializable_items.shop_category.Filtering;
import com.melranor.api.serializable_items.shop_category.Flag;
import com.melranor.api.serializable_items.shop_item.PriceRange;
import com.melranor.configModel.ConfigProvider;
import com.melranor.custom_views.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.melranor.custom_views.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.melranor.screens.account.LogOutListener;
import com.melranor.utils.text.CurrencyUtil;
import com.melranor.utils.text.SpannableUtils;
import com.melranor8166.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class FiltersAdapter extends RecyclerView.Adapter<FiltersAdapter.FiltersViewHolder> {

    /**
     * A Filter's getFilterType must return one of these numbers, because the same number picks the
     * layout in onCreateViewHolder and the bind method in onBindViewHolder.
     */
    private final static int VIEW_TYPE_FILTER = 0;
    private final static int VIEW_TYPE_BUTTON = 1;
    private final static int VIEW_TYPE_RANGE = 2;
    private final static int VIEW_TYPE_SWITCH = 3;
    private final static int VIEW_TYPE_RANGE_SEEK_BAR = 4;

    /**
     * The adapter owns the list, but the Filter objects in it are shared with the caller, so edits
     * made through the rows change the caller's objects too.
     */
    private final List<Filter> filters = new ArrayList<>();
    private final Context context;
    private final LayoutInflater inflater;
    final private CustomDialogListener listener;
    final private LogOutListener logOutListener;
    private final ConfigProvider configProvider;

    public FiltersAdapter(Context context, CustomDialogListener listener, LogOutListener logOutListener, ConfigProvider configProvider) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.logOutListener = logOutListener;
        this.configProvider = configProvider;
    }

    /**
     * Retyping runs before notifyDataSetChanged, so the first layout pass already sees the seekbar
     * view types.
     */
    public void setFilters(List<Filter> filters) {
        this.filters.clear();
        this.filters.addAll(filters);
        correctRangeSeekbarFilters();
        notifyDataSetChanged();
    }

    /**
     * Для того, что бы понимать, какие фильтры из filters надо отображать как RangeSeekbar
     */
    private void correctRangeSeekbarFilters() {
        // Only Filtering items are examined, and every other Filter keeps the type it arrived
        // with.
        for (Filter filter : this.filters) {
            if (!(filter instanceof Filtering)) continue;

            Filtering filtering = (Filtering) filter;
            // Pattern.matches needs the whole title to match: "42" or "3.5" qualify, while "42 GB"
            // or ".5" do not. Only the first flag is tested, so a Filtering with an empty flags
            // list throws IndexOutOfBoundsException here.
            boolean isRangeSeekbarType = Pattern.matches("(\\d+(\\.\\d+)?)", filtering.flags.get(0).title);
            if (isRangeSeekbarType)
                filter.setFilterType(VIEW_TYPE_RANGE_SEEK_BAR);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A position outside the list returns -1, which matches no view type: onCreateViewHolder
        // would throw for it, and onBindViewHolder binds nothing.
        if (position >=0 && position < filters.size())
            return filters.get(position).getFilterType();
        return -1;
    }

    @NonNull
    @Override
    public FiltersViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_FILTER:
                return new FiltersHolder(inflater.inflate(R.layout.holder_filter, parent, false));
            case VIEW_TYPE_BUTTON:
                return new ButtonHolder(inflater.inflate(R.layout.holder_filter_button, parent, false));
            case VIEW_TYPE_RANGE:
                return new RangeHolder(inflater.inflate(R.layout.holder_filter_range, parent, false));
            case VIEW_TYPE_SWITCH:
                return new SwitchHolder(inflater.inflate(R.layout.holder_filter_switch, parent, false));
            case VIEW_TYPE_RANGE_SEEK_BAR:
                return new RangeSeekBarHolder(inflater.inflate(R.layout.holder_filter_range_seekbar, parent, false));
            // Any number outside the five constants fails here, so adding a new type needs a case
            // in this switch and another in onBindViewHolder.
            default:
                throw new IllegalArgumentException();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull FiltersViewHolder holder, int position) {
        // Each bind method casts the holder and the item to the classes that go with this type,
        // and a model that does not fit its type fails with ClassCastException.
        switch (getItemViewType(position)) {
            case VIEW_TYPE_FILTER:
                bindFilter(holder, position);
                break;
            case VIEW_TYPE_BUTTON:
                bindButton(holder);
                break;
            case VIEW_TYPE_RANGE:
                bindRange(holder, position);
                break;
            case VIEW_TYPE_SWITCH:
                bindSwitch(holder, position);
                break;
            case VIEW_TYPE_RANGE_SEEK_BAR:
                bindRangeSeekbar(holder, position);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    private void bindFilter(FiltersViewHolder holder, int position) {
        FiltersHolder filtersHolder = (FiltersHolder) holder;
        Filtering filtering = (Filtering) filters.get(position);

        // Appends every selected title followed by a separator and then trims the last separator,
        // and a null isSelected counts as unselected. Example: A (true), B (null), C (true) gives
        // "A, C, " and then "A, C".
        StringBuilder selectedTitlesOfFlags = new StringBuilder();
        String separator = ", ";
        for (Flag flag : filtering.flags) {
            if (flag.isSelected != null && flag.isSelected) {
                selectedTitlesOfFlags.append(flag.title);
                selectedTitlesOfFlags.append(separator);
            }
        }
        // Both branches set the title, the colour and the text, so a recycled row keeps nothing
        // from its previous item.
        if (selectedTitlesOfFlags.length() > 0) {
            selectedTitlesOfFlags.delete(selectedTitlesOfFlags.length() - separator.length(), selectedTitlesOfFlags.length());

            filtersHolder.titleTextView.setText(SpannableUtils.INSTANCE.boldString(filtering.title));
            filtersHolder.filterTextView.setTextColor(ContextCompat.getColor(context, R.color.primary_text_color));
            filtersHolder.filterTextView.setText(selectedTitlesOfFlags.toString());
        } else {
            filtersHolder.titleTextView.setText(filtering.title);
            filtersHolder.filterTextView.setTextColor(ContextCompat.getColor(context, R.color.secondary_text_color));
            filtersHolder.filterTextView.setText(context.getString(R.string.empty_filter));
        }
        // The listener captures this row's Filtering and replaces the one left by the holder's
        // previous bind.
        filtersHolder.itemView.setOnClickListener(view -> listener.onClickFiltering(filtering));
    }

    private void bindButton(FiltersViewHolder holder) {
        ButtonHolder buttonHolder = (ButtonHolder) holder;
        buttonHolder.button.setOnClickListener(view -> logOutListener.logOut());
    }

    private void bindRange(FiltersViewHolder holder, int position) {
        RangeHolder rangeHolder = (RangeHolder) holder;

        PriceRange priceRange = (PriceRange) filters.get(position);
        // The hint shows the range bound with the currency symbol, while the edit text holds the
        // user's value without it.
        rangeHolder.firstInputLayout.setHint(CurrencyUtil.INSTANCE.getFormattedSum(configProvider, priceRange.getMin()));

        // The old watcher has to come off before setText, because otherwise setText would fire it
        // and write this text into the PriceRange the holder showed before.
        if (rangeHolder.firstWatcher != null)
            rangeHolder.firstInputLayout.getEditText().removeTextChangedListener(rangeHolder.firstWatcher);
        if (priceRange.getUserMin() != null)
            rangeHolder.firstInputLayout.getEditText().setText(CurrencyUtil.INSTANCE.getFormattedSumWithoutSymbol(priceRange.getUserMin()));
        else
            rangeHolder.firstInputLayout.getEditText().setText("");

        // The new watcher is kept in the holder so that the next bind can detach it. Each later
        // edit passes the raw text to setUserMin, so clearing the field passes an empty string.
        rangeHolder.firstInputLayout.getEditText().addTextChangedListener(rangeHolder.firstWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                priceRange.setUserMin(s.toString());
            }
        });


        rangeHolder.secondInputLayout.setHint(CurrencyUtil.INSTANCE.getFormattedSum(configProvider, (priceRange.getMax())));
        // The same detach, fill and attach order as for the minimum, this time writing through
        // setUserMax.
        if (rangeHolder.secondWatcher != null)
            rangeHolder.secondInputLayout.getEditText().removeTextChangedListener(rangeHolder.secondWatcher);
        if (priceRange.getUserMax() != null)
            rangeHolder.secondInputLayout.getEditText().setText(CurrencyUtil.INSTANCE.getFormattedSumWithoutSymbol(priceRange.getUserMax()));
        else
            rangeHolder.secondInputLayout.getEditText().setText("");
        rangeHolder.secondInputLayout.getEditText().addTextChangedListener(rangeHolder.secondWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                priceRange.setUserMax(s.toString());
            }
        });
    }

    private void bindSwitch(FiltersViewHolder holder, int position) {
        SwitchHolder switchHolder = (SwitchHolder) holder;
        FilterFlag filterFlag = (FilterFlag) filters.get(position);
        // Removing the listener before setChecked keeps the previous item's lambda from receiving
        // this item's state.
        switchHolder.aSwitch.setOnCheckedChangeListener(null);
        switchHolder.aSwitch.setChecked(filterFlag.isHasDiscount());
        switchHolder.aSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> filterFlag.setHasDiscount(isChecked));
    }


    private void bindRangeSeekbar(FiltersViewHolder holder, int position) {
        RangeSeekBarHolder rangeSeekBarHolder = (RangeSeekBarHolder) holder;
        Filtering filtering = (Filtering) filters.get(position);
        // Each flag is one step of the bar, and thumb positions are indexes into flags. With five
        // flags, for example, the bar runs from 0 to 4.
        List<Flag> flags = filtering.flags;

        rangeSeekBarHolder.titleTextView.setText(filtering.title);
        rangeSeekBarHolder.rangeSeekbar.setMinValue(0);
        rangeSeekBarHolder.rangeSeekbar.setMaxValue(flags.size() - 1);

        int dataColor = ContextCompat.getColor(context, R.color.primary_toolbar_color);
        rangeSeekBarHolder.rangeSeekbar.setBarHighlightColor(dataColor);
        rangeSeekBarHolder.rangeSeekbar.setLeftThumbColor(dataColor);
        rangeSeekBarHolder.rangeSeekbar.setRightThumbColor(dataColor);
        rangeSeekBarHolder.rangeSeekbar.setLeftThumbHighlightColor(dataColor);
        rangeSeekBarHolder.rangeSeekbar.setRightThumbHighlightColor(dataColor);
        // The unselected part of the bar gets a colour derived from the highlight colour by
        // masking and shifting bits, so both colours follow primary_toolbar_color.
        rangeSeekBarHolder.rangeSeekbar.setBarColor(dataColor & ~0x7f7f7f | (~0x10101 & dataColor) >> 1);

        // The thumbs start at the first and last selected flags, and each loop stops at its first
        // hit. Example: five flags with 1 and 3 selected put the thumbs at 1 and 3. With none
        // selected, the left thumb is not set here and the right one goes to the last index.
        int minStartValue = -1;
        for (int i = 0; i < flags.size() && minStartValue == -1; i++)
            if (flags.get(i).isSelected != null && flags.get(i).isSelected)
                minStartValue = i;
        if (minStartValue != -1)
            rangeSeekBarHolder.rangeSeekbar.setMinStartValue(minStartValue);


        int maxStartValue = -1;
        for (int i = flags.size() - 1; i >= 0 && maxStartValue == -1; i--)
            if (flags.get(i).isSelected != null && flags.get(i).isSelected)
                maxStartValue = i;
        if (maxStartValue != -1)
            rangeSeekBarHolder.rangeSeekbar.setMaxStartValue(maxStartValue);
        else
            rangeSeekBarHolder.rangeSeekbar.setMaxStartValue(flags.size() - 1);


        rangeSeekBarHolder.rangeSeekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                // The labels show the titles at the two thumb indexes. Covering the whole bar sets
                // every isSelected to null, which bindFilter reads as unselected. Otherwise flags
                // inside min..max become true and the rest false. Example: five flags with thumbs
                // at 1 and 3 give false, true, true, true, false, while thumbs at 0 and 4 give all
                // null.
                int min = minValue.intValue();
                int max = maxValue.intValue();
                rangeSeekBarHolder.minTextView.setText(flags.get(min).title);
                rangeSeekBarHolder.maxTextView.setText(flags.get(max).title);

                // выбраны все
                if (min == rangeSeekBarHolder.rangeSeekbar.getMinValue() && max == rangeSeekBarHolder.rangeSeekbar.getMaxValue())
                    for (int i = 0; i < flags.size(); i++)
                        flags.get(i).isSelected = null;
                else
                    for (int i = 0; i < flags.size(); i++)
                        flags.get(i).isSelected = i >= min && i <= max;
            }
        });
    }

    /**
     * ButterKnife.bind receives the subclass instance, so each subclass's annotated fields are
     * filled by its matching _ViewBinding class before the subclass constructor body runs.
     */
    class FiltersViewHolder extends RecyclerView.ViewHolder {
        FiltersViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    class FiltersHolder extends FiltersViewHolder {
        @BindView(R.id.titleTextView)
        TextView titleTextView;

        @BindView(R.id.filter_text_view)
        TextView filterTextView;

        FiltersHolder(View itemView) {
            super(itemView);
        }
    }

    class ButtonHolder extends FiltersViewHolder {
        @BindView(R.id.apply_button)
        Button button;

        ButtonHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    class RangeHolder extends FiltersViewHolder {
        @BindView(R.id.first_text_input_layout)
        TextInputLayout firstInputLayout;
        @BindView(R.id.second_text_input_layout)
        TextInputLayout secondInputLayout;
        /**
         * These are the watchers currently attached to the two edit texts, kept so that bindRange
         * can remove them before the holder shows another item. Both are null until the first
         * bind.
         */
        TextWatcher firstWatcher;
        TextWatcher secondWatcher;

        RangeHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    class SwitchHolder extends FiltersViewHolder {
        @BindView(R.id.discount_switch)
        Switch aSwitch;

        SwitchHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    class RangeSeekBarHolder extends FiltersViewHolder {
        @BindView(R.id.rangeSeekbar)
        CrystalRangeSeekbar rangeSeekbar;
        @BindView(R.id.rangeSeekbar_titleTextView)
        TextView titleTextView;
        @BindView(R.id.rangeSeekbar_minTextView)
        TextView minTextView;
        @BindView(R.id.rangeSeekbar_maxTextView)
        TextView maxTextView;


        RangeSeekBarHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
