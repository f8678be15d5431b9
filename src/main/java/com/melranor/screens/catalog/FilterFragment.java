/*
 * Screen for editing catalog filters: an optional price range, an optional discount flag and
 * multi-choice filterings taken from a FilterData argument. onCreate snapshots each filtering's
 * selected flags into initialState and currentState and builds the row list, which onViewCreated
 * passes to FiltersAdapter. Tapping a filtering opens a multi-choice dialog whose result comes
 * back through onActivityResult to processFilters, which updates the flags, currentState and
 * positionsOfChange. Reset clears all selections, apply (logOut) writes the discount and apply
 * flag onto filterData and leaves, and back with changes compares the states and may ask whether
 * to apply.
 */
package com.melranor.screens.catalog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.melranor.ReferenceApplication;
import com.melranor.api.serializable_items.shop_category.Filter;
import com.melranor.api.serializable_items.shop_category.FilterFlag;
import com.melranor.api.serializable_items.shop_category.FilterType;
import com.melranor.api.serializable_items.shop_category.Filtering;
import com.melranor.api.serializable_items.shop_category.Flag;
import com.melranor.api.serializable_items.shop_item.PriceRange;
import com.melranor.configModel.ConfigProvider;
import com.melranor.custom_views.ListDialogFragment;
import com.melranor.screens.InjectAbstractFragment;
import com.melranor.screens.account.LogOutListener;
import com.melranor.screens.product.items.FilterData;
import com.melranor.utils.Logger;
import com.melranor.utils.RequestCodes;
import com.melranor.utils.text.KeyboardUtils;
import com.melranor8166.app.R;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import ru.terrakok.cicerone.Router;

public class FilterFragment extends InjectAbstractFragment implements CustomDialogListener, LogOutListener {
    public static final String ARG_FILT = "needed filterDataLive";
    private static final String TAG = "FilterFragment";

    @BindView(R.id.filters_recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.progress)
    ProgressBar progressBar;

    @Inject ConfigProvider configProvider;

    private Router router;
    /**
     * Set to true once any flag changes in processFilters or clearFilters; nothing in this class
     * sets it back to false.
     */
    private boolean isCheckForChange;

    private final List<Filter> filters = new ArrayList<>();
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Parallel to filterData's filterings: one list per group and one Boolean per flag, in the
     * same order, and entries can be null when a flag's isSelected is null.
     */
    private final List<List<Boolean>> initialState = new ArrayList<>();
    private final List<List<Boolean>> currentState = new ArrayList<>();
    /**
     * Records each group and flag position touched, so showChangeDialog only checks those.
     */
    private final Set<Position> positionsOfChange = new HashSet<>();
    private FiltersAdapter adapter;
    private FilterData filterData;

    /**
     * Wraps the FilterData under ARG_FILT for newInstance; onCreate reads it back from the same
     * key.
     */
    public static Bundle fragmentBundle(FilterData filterData) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARG_FILT, filterData);
        return bundle;
    }

    /**
     * A group index into the state lists paired with a flag index inside that group.
     */
    class Position {
        int groupIndex;
        int flagIndex;

        public Position(int groupIndex, int flagIndex) {
            this.groupIndex = groupIndex;
            this.flagIndex = flagIndex;
        }

        @Override
        public boolean equals(Object obj) {
            Position position = (Position) obj;
            return groupIndex == position.groupIndex && flagIndex == position.flagIndex;
        }
    }

    public static FilterFragment newInstance(Bundle arguments) {
        FilterFragment fragment = new FilterFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs before anything reads configProvider.
        ReferenceApplication.getInstance().getInjector().inject(this);
        setHasOptionsMenu(true);
        Bundle arguments = getArguments();

        if (arguments != null) {
            filterData = arguments.getParcelable(ARG_FILT);
        }
        makeInitialState();

        router = ReferenceApplication.getInstance().getRouter();

        // Adapter order: the price range (only if present and the config shows prices), then the
        // discount flag, then the filterings, then Filter(1), which is always last. clearFilters
        // expects the discount flag at position 0 or 1, depending on whether the price row is
        // shown, so it relies on this order.
        filters.clear();
        // The price row is added only when the range exists and the app config says prices are
        // shown.
        boolean isShowPrice = ReferenceApplication.getInstance().getConfigProvider().getConfig().getSettings().getAppInfo().isShowPrices();
        if (filterData != null) {
            if (filterData.getPriceRange() != null && isShowPrice) {
                filters.add(filterData.getPriceRange());
            }
            if (filterData.isSetDiscountFilter()) {
                filters.add(new FilterFlag(filterData.isHasDiscount()));
            }
            if (filterData.getFilterings() != null) {
                filters.addAll(filterData.getFilterings());
            }
        }
        filters.add(new Filter(1));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment is passed as both listener interfaces it implements, CustomDialogListener
        // and LogOutListener.
        adapter = new FiltersAdapter(getContext(), this, this, configProvider);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // The list was fully built in onCreate, so the adapter gets every row at once.
        adapter.setFilters(filters);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for REQ_FILTERING counts; onClickFiltering set that code on the
        // dialog. The title picks the group and the boolean array gives one checked state per
        // flag.
        if (resultCode == Activity.RESULT_OK && requestCode == RequestCodes.REQ_FILTERING) {
            processFilters(data.getBooleanArrayExtra("positions"), data.getStringExtra("title"));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear disposes pending work but keeps the container usable if the view is created again.
        compositeDisposable.clear();
        KeyboardUtils.INSTANCE.hideKeyboard(getActivity());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_reset, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Reset clears every selection; apply records the result through logOut and leaves.
        switch (item.getItemId()) {
            case R.id.action_reset:
                clearFilters();
                return true;
            case R.id.action_apply:
                logOut();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected String getTitle() {
        return getString(R.string.filters_title);
    }

    @Override
    public boolean onBackPressed() {
        // Consumes back when something changed and lets processDialog choose between asking and
        // exiting; otherwise returns false.
        if (isCheckForChange) {
            processDialog();
            return true;
        }
        return false;
    }

    @Override
    public void logOut() {

        // Null when no price row was added, either because there is no range or because prices are
        // hidden.
        PriceRange range = Stream.of(filters)
                .filter(filter -> filter.getFilterType() == FilterType.TYPE_PRICE_HOLDER)
                .map(filter -> (PriceRange)filter)
                .findFirst().orElse(null);

        // Defaults to false when the list has no discount filter.
        boolean discount = Stream.of(filters)
                .filter(filter -> filter.getFilterType() == FilterType.TYPE_DISCOUNT_HOLDER)
                .map(filter -> filter instanceof FilterFlag && ((FilterFlag) filter).isHasDiscount())
                .findFirst().orElse(false);

        // The Completable has no scheduler, so the correction runs on this thread and finishes
        // before router.exit.
        correctPriceRange(range);

        // The filtering flags were already changed in place by processFilters; only the discount
        // and the apply flag are written here.
        filterData.setHasDiscount(discount);
        filterData.setApplyFilters(true);

        router.exit();
    }

    @Override
    public void onClickFiltering(Filtering filtering) {
        // Dialog item i is flag i's title, so the boolean array returned maps back to
        // filtering.flags by index.
        CharSequence[] items = Stream.of(filtering.flags).map(flag -> flag.title).collect(Collectors.toList()).
                toArray(new CharSequence[filtering.flags.size()]);

        boolean[] positions = new boolean[filtering.flags.size()];
        for (int i = 0; i < positions.length; i++) {
            Flag flag = filtering.flags.get(i);
            // A null isSelected shows as unchecked.
            positions[i] = flag.isSelected != null && flag.isSelected;
        }
        ListDialogFragment listDialog = ListDialogFragment.newInstanceMultiChoice(items, filtering.title, positions, true);
        // The target and REQ_FILTERING send the dialog's result to onActivityResult.
        listDialog.setTargetFragment(this, RequestCodes.REQ_FILTERING);
        listDialog.show(getFragmentManager(), TAG);
    }

    /**
     * Matches groups by title and updates every group whose title is equal. A flag changes only
     * when its index is inside the array, it is not null and its value differs, with null counting
     * as false. Example: flags [null, true, false] and result [true, true, true] change flags 0
     * and 2, record two positions and refresh the row once.
     */
    private void processFilters(boolean[] booleans, String title) {
        List<Filtering> filterings = filterData.getFilterings();
        for (int groupIndex = 0; groupIndex < filterings.size(); groupIndex++) {
            Filtering filtering = filterings.get(groupIndex);
            if (filtering.title.equals(title)) {
                boolean isChanged = false;
                List<Flag> flags = filtering.flags;
                for (int flagIndex = 0; flagIndex < flags.size(); flagIndex++) {
                    if (flagIndex < booleans.length && flags.get(flagIndex) != null &&
                            (flags.get(flagIndex).isSelected == null && booleans[flagIndex] ||
                                    flags.get(flagIndex).isSelected != null && flags.get(flagIndex).isSelected != booleans[flagIndex])) {
                        flags.get(flagIndex).isSelected = booleans[flagIndex];
                        currentState.get(groupIndex).set(flagIndex, booleans[flagIndex]);
                        isCheckForChange = true;
                        positionsOfChange.add(new Position(groupIndex, flagIndex));
                        isChanged = true;
                    }
                }
                if (isChanged) {
                    // filterData.getFilterPosition turns the group index into the adapter row,
                    // since price and discount rows can come before the filterings.
                    adapter.notifyItemChanged(filterData.getFilterPosition(groupIndex));
                }
            }
        }
    }

    /**
     * Without a scheduler the Completable runs at once on the calling thread. Errors are logged in
     * doOnError, and the empty error consumer keeps them from reaching RxJava's global error
     * handler.
     */
    private void clearFilters() {
        compositeDisposable.add(Completable.fromAction(() -> {
            //clear price range
            PriceRange priceRange = filterData.getPriceRange();
            if (priceRange != null) {
                priceRange.setUserMin(null);
                priceRange.setUserMax(null);
                adapter.notifyItemChanged(0);
            }
            //clear discount
            if (filterData.isSetDiscountFilter()) {
                filterData.setHasDiscount(false);
                // With a price row first, filters[0] is a PriceRange and the discount sits at 1;
                // without one, the discount is at 0.
                int discountIndex = filters.get(0) instanceof FilterFlag ? 0 : 1;
                ((FilterFlag) filters.get(discountIndex)).setHasDiscount(false);
                adapter.notifyItemChanged(discountIndex);
            }
            //clear filtering
            List<Filtering> filterings = filterData.getFilterings();
            if (filterings == null) {
                // Returning from the action just completes the Completable, after the price and
                // discount rows are already reset.
                return;
            }
            for (int groupIndex = 0; groupIndex < filterings.size(); groupIndex++) {
                List<Flag> flags = filterings.get(groupIndex).flags;
                boolean isChanged = false;
                for (int flagIndex = 0; flagIndex < flags.size(); flagIndex++) {
                    // Only flags set to true are cleared; null flags stay null, and
                    // showChangeDialog treats null and false as equal anyway.
                    if (flags.get(flagIndex) != null && flags.get(flagIndex).isSelected != null &&
                            flags.get(flagIndex).isSelected) {
                        flags.get(flagIndex).isSelected = false;
                        currentState.get(groupIndex).set(flagIndex, false);
                        isCheckForChange = true;
                        positionsOfChange.add(new Position(groupIndex, flagIndex));
                        isChanged = true;
                    }
                }
                if (isChanged) {
                    adapter.notifyItemChanged(filterData.getFilterPosition(groupIndex));
                }
            }
        })
                .doOnError(throwable ->
                        Logger.Companion.e(TAG, throwable.getMessage())
                )
                .subscribe(() -> { }, throwable -> { })
        );
    }

    /**
     * Copies each flag's isSelected, null included, into two separate lists per group, so later
     * edits to currentState leave initialState untouched. Group order matches filterings, which
     * processFilters and clearFilters rely on when they index by groupIndex.
     */
    private void makeInitialState() {
        ArrayList<Filtering> filterings = filterData.getFilterings();
        if (filterings == null) {
            return;
        }
        Stream.of(filterings).forEach(filtering -> {

            List<Boolean> initialGroupState = new ArrayList<>();
            List<Boolean> currentGroupState = new ArrayList<>();
            Stream.of(filtering.flags)
                    .forEach(flag -> {
                        initialGroupState.add(flag.isSelected);
                        currentGroupState.add(flag.isSelected);
                    });
            initialState.add(initialGroupState);
            currentState.add(currentGroupState);

        });
    }

    /**
     * Reports a change only if a touched position now differs from its start, with null counting
     * as false. Example: a flag that starts as null, is checked and then unchecked ends as false
     * and does not count.
     */
    private boolean showChangeDialog() {
        for (Position position : positionsOfChange) {
            boolean curState = currentState.get(position.groupIndex).get(position.flagIndex) == null ? false : currentState.get(position.groupIndex).get(position.flagIndex);
            boolean initState = initialState.get(position.groupIndex).get(position.flagIndex) == null ? false : initialState.get(position.groupIndex).get(position.flagIndex);
            if (curState != initState) {
                return true;
            }
        }
        return false;
    }

    private void processDialog() {
        // Single.just takes the already computed value, so showChangeDialog runs here on the
        // calling thread, and the schedulers only move its delivery.
        compositeDisposable.add(Single.just(showChangeDialog())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> progressBar.setVisibility(View.VISIBLE))
                .subscribe(b -> {
                    // With real changes the user is asked; otherwise the screen closes. An error
                    // also closes it.
                    if (b != null && b) {
                        showDialog();
                    } else {
                        router.exit();
                    }
                }, throwable -> {
                    Logger.Companion.e(TAG, throwable.getMessage());
                    router.exit();
                })
        );
    }

    /**
     * The dialog cannot be dismissed, so the user must choose. Yes applies through logOut; no
     * leaves without calling logOut, so setApplyFilters(true) is not called.
     */
    private void showDialog() {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(getContext(), R.style.AppCompatAlertDialogStyle);
        builder.setCancelable(false)
                .setMessage(R.string.filter_alert)
                .setPositiveButton(getString(R.string.yes), (dialogInterface, i) ->
                        logOut()
                )
                .setNegativeButton(getString(R.string.no), (dialogInterface, i) ->
                        router.exit()
                ).show();
    }

    /**
     * Fixes the range in place with correctPrices and skips a null range. Errors are logged, and
     * the empty error consumer keeps them out of the global handler.
     */
    private void correctPriceRange(PriceRange priceRange) {
        compositeDisposable.add(Completable.fromAction(() -> {
            if (priceRange != null) {
                priceRange.correctPrices();
            }
        })
                .doOnError(throwable -> Logger.Companion.e(TAG, throwable.getMessage()))
                .subscribe(() -> { }, throwable -> { })
        );
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_filter;
    }
}
