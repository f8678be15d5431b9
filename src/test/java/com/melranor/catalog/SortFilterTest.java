/*
 * Tests the catalog filter bar: the sorting dialog, the FilterFragment with its price fields,
 * discount switch, brand list dialog and numeric range seekbar, and the count badge on the filter
 * button. A second path calls CatalogTest.twoPages directly to check that each sorting position
 * and each filter reaches the data source and shapes both pages. Dialogs are awaited through
 * Robolectric's ShadowDialog, and the badge count is read by reflection.
 */
package com.melranor.catalog;

import static com.melranor.AppRun.current;
import static com.melranor.catalog.CatalogTest.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melranor.AppRun;
import com.melranor.activity.MainActivity;
import com.melranor.api.serializable_items.shop_category.Filtering;
import com.melranor.api.serializable_items.shop_item.PriceRange;
import com.melranor.custom_views.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.melranor.screens.catalog.CatalogFragment;
import com.melranor.screens.catalog.FilterFragment;
import com.melranor.screens.product.items.FilterData;
import com.melranor8166.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Sorting and filters from the filter bar, reaching the stand-in's answer. */
@RunWith(RobolectricTestRunner.class)
public class SortFilterTest {

    static AlertDialog awaitDialog(Dialog previous) {
        // The newest dialog must differ from previous and be showing; passing the earlier dialog
        // stops the helper from returning one left over from the last step.
        assertTrue(AppRun.idleUntil(() -> ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog().isShowing(), AppRun.WAIT));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void choose(AlertDialog dialog, String item) {
        ListView choices = dialog.getListView();
        for (int i = 0; i < choices.getAdapter().getCount(); i++) {
            // Matches the whole text of an item, then clicks its position with the same value as
            // id.
            if (item.equals(choices.getAdapter().getItem(i).toString())) {
                choices.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no choice " + item);
    }

    static void awaitTitles(MainActivity main, List<String> expected) {
        // Requires the whole list to equal expected, not just its start.
        assertTrue(AppRun.idleUntil(() -> current(main) instanceof CatalogFragment && titles((CatalogFragment) current(main)).equals(expected), AppRun.WAIT));
    }

    static String filterBadge(MainActivity main) throws Exception {
        // The filter button's icon is a LayerDrawable, and the count is drawn by its layer
        // ic_group_count.
        Drawable badge = ((LayerDrawable) ((MaterialButton) main.findViewById(R.id.button_filtering)).getIcon()).findDrawableByLayerId(R.id.ic_group_count);
        // mCount is read by reflection, so renaming that field or changing its type from String
        // breaks this helper.
        Field count = badge.getClass().getDeclaredField("mCount");
        count.setAccessible(true);
        return (String) count.get(badge);
    }

    /** Opens the filters from the bar and returns their rows, laid out. */
    static RecyclerView openFilters(MainActivity main) {
        // Waits for the FilterFragment to be current, then lays out its rows so their view holders
        // can be looked up.
        main.findViewById(R.id.button_filtering).performClick();
        assertTrue(AppRun.idleUntil(() -> current(main) instanceof FilterFragment, AppRun.WAIT));
        RecyclerView rows = current(main).requireView().findViewById(R.id.filters_recycler_view);
        CatalogTest.layOut(rows);
        return rows;
    }

    static void apply(RecyclerView rows) {
        // The apply button sits in the last row of the filter list.
        rows.findViewHolderForAdapterPosition(rows.getAdapter().getItemCount() - 1).itemView.findViewById(R.id.apply_button).performClick();
    }

    @Test
    public void sortingAndFiltersFromTheBarReloadTheListAndCountOnTheBar() throws Exception {
        MainActivity main = openCatalogTab();
        awaitCatalog(main, null, "Капучино");

        main.findViewById(R.id.button_sorting).performClick();
        choose(awaitDialog(null), "Сначала дешевле");
        List<String> cheapest = asList("Молоко 3,2%, 0,5 л", "Батон нарезной", "Хлеб ржаной", "Йогурт натуральный, 300 г");
        // The index check comes first so the four-title prefix is only compared once the cheapest
        // product leads the list.
        assertTrue(AppRun.idleUntil(() -> titles((CatalogFragment) current(main)).indexOf(cheapest.get(0)) == 0
                && titles((CatalogFragment) current(main)).subList(0, 4).equals(cheapest), AppRun.WAIT));
        // The sorting button shows the chosen sorting.
        assertEquals("Сначала дешевле", ((TextView) main.findViewById(R.id.button_sorting)).getText().toString());

        RecyclerView rows = openFilters(main);
        View screen = current(main).requireView();
        // Row 0 holds the price range, set here from 100 to 200.
        View price = rows.findViewHolderForAdapterPosition(0).itemView;
        ((TextInputLayout) price.findViewById(R.id.first_text_input_layout)).getEditText().setText("100");
        ((TextInputLayout) price.findViewById(R.id.second_text_input_layout)).getEditText().setText("200");
        // Row 1 holds the discount switch.
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.discount_switch).performClick();
        // Keeps the sorting dialog so awaitDialog waits for the brand dialog instead of returning
        // it.
        Dialog sorting = ShadowDialog.getLatestDialog();
        clickable(screen, "Производитель").performClick();
        AlertDialog brands = awaitDialog(sorting);
        choose(brands, "Фруктовый двор");
        // Confirming the brand dialog keeps the chosen brand before the filters are applied.
        brands.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        apply(rows);

        awaitTitles(main, asList("Апельсины, 1 кг"));
        // Price, discount and brand each add one to the badge, giving 3.
        assertEquals("3", filterBadge(main));
    }

    @Test
    public void theSeekbarOfNumericFlagsSelectsTheValuesBetweenItsThumbs() throws Exception {
        MainActivity main = openCatalogTab();
        awaitCatalog(main, null, "Капучино");
        RecyclerView rows = openFilters(main);
        View row = null;
        // Scans the rows until one shows the weight title; the loop ends only once it is found.
        for (int i = 0; row == null; i++) {
            View candidate = rows.findViewHolderForAdapterPosition(i).itemView;
            if (AppRun.texts(candidate).contains("Вес, г")) row = candidate;
        }
        CrystalRangeSeekbar bar = row.findViewById(R.id.rangeSeekbar);
        // Flags 80, 110, 250, 350, 400, 500: the right thumb is dragged from 500 to 250.
        float radius = 10 * bar.getResources().getDisplayMetrics().density;
        float left = bar.getPaddingLeft() + radius;
        float step = (bar.getWidth() - bar.getPaddingRight() - radius - left) / 5;
        float y = bar.getHeight() / 2f;
        // Down, move and up events with rising times make one drag of the right thumb.
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, left + 5 * step, y, 0));
        bar.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, left + 2 * step, y, 0));
        bar.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, left + 2 * step, y, 0));
        // The row then shows its title and the two values between the thumbs.
        assertEquals(asList("Вес, г", "80", "250"), AppRun.texts(row));
        apply(rows);

        awaitTitles(main, asList("Круассан с шоколадом", "Булочка с корицей", "Багет французский"));
        // The weight range counts as one filter.
        assertEquals("1", filterBadge(main));
    }

    @Test
    public void everySortingTypeAndEachFilterReachTheRequestAndOrderOrNarrowEveryPage() throws Exception {
        // Only starts the app so the data source can use its config provider.
        startReturning();
        List<List<String>> orders = new ArrayList<>();
        // The third FilterData argument is the sorting position; positions 0 to 3 are loaded for
        // category "41", two pages of two items each.
        for (int position = 0; position < 4; position++) orders.add(twoPages("41", new FilterData(new PriceRange(null, null), false, position), 2));
        assertEquals(asList(
                asList("Капучино", "Латте", "Кофе в зёрнах, 1 кг", "Кофе в зёрнах, 250 г"),
                asList("Капучино", "Кофе в зёрнах, 1 кг", "Кофе в зёрнах, 250 г", "Кофе молотый, 250 г"),
                asList("Кофе в зёрнах, 1 кг", "Кофе в зёрнах, 250 г", "Кофе молотый, 250 г", "Латте"),
                asList("Эспрессо", "Капучино", "Латте", "Кофе в зёрнах, 250 г")), orders);

        // A lower price bound of 1000 with no upper bound, then discount only, then one selected
        // flag.
        FilterData price = new FilterData(new PriceRange("1000", null), false, 0);
        FilterData discount = new FilterData(new PriceRange(null, null), true, 0);
        FilterData origin = new FilterData(new PriceRange(null, null), false, 0);
        // The flags filter is built with Gson from JSON that uses single quotes, which Gson's
        // lenient parsing accepts; only the second flag is selected.
        origin.setFilterings(new Gson().fromJson("[{'id': 'origin', 'title': 'Страна', 'type': 'flags', 'flags': [{'id': 'Россия', 'title': 'Россия'}, "
                + "{'id': 'Бразилия', 'title': 'Бразилия', 'isSelected': true}]}]", new TypeToken<ArrayList<Filtering>>() {
        }.getType()));
        assertEquals(asList("Кофе в зёрнах, 1 кг"), twoPages("0", price, 2));
        assertEquals(asList("Яблоки, 1 кг", "Кофе в зёрнах, 1 кг", "Апельсины, 1 кг", "Булочка с корицей"), twoPages("0", discount, 2));
        assertEquals(asList("Кофе в зёрнах, 1 кг", "Кофе в зёрнах, 250 г", "Кофе молотый, 250 г"), twoPages("0", origin, 2));
        // Each of the three FilterData objects counts exactly one filter.
        assertEquals(asList(1, 1, 1), asList(price.getFiltersCount(), discount.getFiltersCount(), origin.getFiltersCount()));
    }
}
