/*
 * Robolectric tests that start the app as a returning user, open the catalog tab and check what
 * the catalog screen lists: its chips, its titles in order, the view-type toggle, opening a
 * category or a product, cart and favourite writes in Room, and a cached config that hides items
 * beside categories. The static helpers read the paged adapter's snapshot, find click handlers by
 * visible text, force a full layout so view holders exist, and drive CatalogDataSource directly
 * for two pages. SearchTest and SortFilterTest import these helpers statically, so changing a
 * signature here changes them too. Asynchronous loads are awaited through AppRun.idleUntil, with a
 * failed assertion when the condition is not met.
 */
package com.melranor.catalog;

import static com.melranor.AppRun.current;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.paging.PagedList;
import androidx.paging.PagedListAdapter;
import androidx.paging.PositionalDataSource;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;

import com.melranor.AppDatabase;
import com.melranor.AppRun;
import com.melranor.ReferenceApplication;
import com.melranor.activity.MainActivity;
import com.melranor.api.serializable_items.shop_item.PriceRange;
import com.melranor.screens.catalog.CatalogFragment;
import com.melranor.screens.catalog.components.CatalogRepository;
import com.melranor.screens.catalog.data_source.CatalogDataSource;
import com.melranor.screens.catalog.data_source.CatalogLoadData;
import com.melranor.screens.catalog.item.BaseItem;
import com.melranor.screens.catalog.item.BaseProduct;
import com.melranor.screens.catalog.item.CategoryItem;
import com.melranor.screens.product.ProductsNavigationFragment;
import com.melranor.screens.product.items.FilterData;
import com.melranor8166.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

/** Catalog browsing from the bottom bar, against the stand-in. Helpers here serve the sorting and search tests too. */
@RunWith(RobolectricTestRunner.class)
public class CatalogTest {

    /** A returning user, in a new process: start screens passed and Moscow chosen, as the app stores them. */
    static MainActivity startReturning() throws Exception {
        // CatalogLoadData.INSTANCE is one shared instance, so its search data is cleared before
        // the start; otherwise a query kept from an earlier test would shape the catalog this
        // start loads.
        CatalogLoadData.INSTANCE.clearSearchData();
        return AppRun.startReturning();
    }

    /**
     * Starts as a returning user and switches the bottom bar to index 1, the tab every test here
     * treats as the catalog.
     */
    static MainActivity openCatalogTab() throws Exception {
        MainActivity main = startReturning();
        AppRun.tab(main, 1);
        return main;
    }

    /**
     * Builds a new Room handle named "app_database" with main-thread queries allowed, because the
     * test calls the DAOs directly on the test thread; the cart test relies on this handle seeing
     * what the app's card buttons wrote. Callers that keep the handle close it themselves.
     */
    static AppDatabase db() {
        return Room.databaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase.class, "app_database").allowMainThreadQueries().build();
    }

    /** Waits until a catalog screen other than the given one shows the given first title, and returns it. */
    static CatalogFragment awaitCatalog(MainActivity main, Fragment previous, String first) {
        // The screen must be a CatalogFragment, a different instance from previous, and list first
        // at index 0; comparing with previous stops the old screen from matching while navigation
        // is still pending. A null previous accepts any catalog, and the failure message lists the
        // texts on screen.
        assertTrue("catalog starting with " + first + ", shown: " + AppRun.texts(main.getWindow().getDecorView()),
                AppRun.idleUntil(() -> current(main) instanceof CatalogFragment && current(main) != previous
                        && titles((CatalogFragment) current(main)).indexOf(first) == 0, AppRun.WAIT));
        return (CatalogFragment) current(main);
    }

    static RecyclerView list(Fragment fragment) {
        return fragment.requireView().findViewById(R.id.listCatalogItems);
    }

    @SuppressWarnings("unchecked")
    static List<String> titles(CatalogFragment fragment) {
        List<String> out = new ArrayList<>();
        // getCurrentList is null until the first page is submitted, which yields an empty list;
        // snapshot() copies the loaded part, where unloaded placeholders are null and are skipped.
        PagedList<BaseItem> items = ((PagedListAdapter<BaseItem, ?>) list(fragment).getAdapter()).getCurrentList();
        for (BaseItem item : items == null ? Collections.<BaseItem>emptyList() : items.snapshot()) {
            if (item != null) out.add(title(item));
        }
        return out;
    }

    static String title(BaseItem item) {
        // Anything that is not a BaseProduct is treated as a CategoryItem, so a product row and a
        // category tile both give their title.
        return item instanceof BaseProduct ? ((BaseProduct) item).title : ((CategoryItem) item).title;
    }

    static List<String> chips(Fragment fragment) {
        View scroll = fragment.requireView().findViewById(R.id.chipGroupScroll);
        // Chips count only while their scroll container is VISIBLE; a hidden chip row yields an
        // empty list, which the tests use to assert that no chips are shown.
        return scroll.getVisibility() == View.VISIBLE ? AppRun.texts(scroll) : Collections.emptyList();
    }

    /** The view that handles clicks on the visible text under root. */
    static View clickable(View root, String text) {
        // Climbs from the view holding the text up to the first ancestor with a click listener,
        // since the text usually sits in a child label while the chip or row owns the listener.
        View view = find(root, text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        return view;
    }

    private static View find(View view, String text) {
        View found = AppRun.withText(view, text);
        // Raises the AssertionError, listing the texts present, only when searching from the
        // window's root view; for a subtree the missing text just yields null.
        if (found == null && view == view.getRootView()) throw new AssertionError("no text " + text + " in " + AppRun.texts(view));
        return found;
    }

    static View row(Fragment fragment, int position) {
        // Lays the list out first because without a layout pass no view holder is bound, and
        // findViewHolderForAdapterPosition would return null.
        layOut(list(fragment));
        return list(fragment).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Lays the list out at full length, as scrolling would show each row. */
    static void layOut(RecyclerView list) {
        // Exact 1080 by 4000 pixel specs make the list tall enough that the rows the tests reach
        // are all bound in one pass, without scrolling.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    /** Lets the clicks that wait for their ripple run. */
    static void idleFor(long millis) {
        // Advances the main looper's clock by millis, running every task posted or delayed within
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Waits for ProductsNavigationFragment, then reads its arguments: if a list is passed under
     * "shop items ids", the product is the one at index "current item"; otherwise it is the single
     * "shop item id". For example, the coffee list's row 2 gives "127".
     */
    static String openedProduct(MainActivity main) {
        assertTrue(AppRun.idleUntil(() -> current(main) instanceof ProductsNavigationFragment, AppRun.WAIT));
        Bundle args = current(main).requireArguments();
        List<BaseItem> items = args.getParcelableArrayList("shop items ids");
        return items != null ? items.get(args.getInt("current item")).id : args.getString("shop item id");
    }

    /** The built-in config without items beside categories and without the cart icon, stored as the app's cached config. */
    static void cachedConfig() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The \A delimiter matches only at the start of input, so next() returns the whole raw
        // config; two flags are then turned from true to false by exact text replacement, which
        // changes nothing if the file spells them differently.
        String config = new Scanner(app.getResources().openRawResource(R.raw.config), "UTF-8").useDelimiter("\\A").next()
                .replace("\"show_items_with_categories\": true", "\"show_items_with_categories\": false").replace("\"show_cart\": true", "\"show_cart\": false");
        // Written into the files directory as config.json, where the app's cached config is looked
        // for.
        Files.write(new File(app.getFilesDir(), "config.json").toPath(), config.getBytes(StandardCharsets.UTF_8));
        // The app was created before the test wrote the file; the provider reads it as a process start would.
        ReferenceApplication.getInstance().getConfigProvider().loadConfig();
    }

    /** Loads a first page of the given size through the app's data source, then the next page; returns the titles of both. */
    static List<String> twoPages(String categoryId, FilterData filterData, int size) {
        // Builds the data source the app uses, with its own repository over two Room handles and
        // the app's config provider, so category and filter go through the real request code.
        CatalogDataSource source = new CatalogDataSource(new CatalogRepository(db().getCartDao(), db().getSearchDao(),
                ReferenceApplication.getInstance().getConfigProvider()), categoryId, filterData);
        // The callbacks may arrive off the test thread, so a CopyOnWriteArrayList lets the waiting
        // loop see each added page.
        List<List<BaseItem>> pages = new CopyOnWriteArrayList<>();
        // Requests positions 0 to size with page size size and placeholders on; both onResult
        // overloads store the page, since the source may answer with or without a total.
        source.loadInitial(new PositionalDataSource.LoadInitialParams(0, size, size, true), new PositionalDataSource.LoadInitialCallback<BaseItem>() {
            public void onResult(List<BaseItem> data, int position, int total) {
                pages.add(data);
            }

            public void onResult(List<BaseItem> data, int position) {
                pages.add(data);
            }
        });
        // The range load starts only after the first page arrives, so pages stay in order and the
        // second request begins at position size, just after the first page.
        assertTrue(AppRun.idleUntil(() -> pages.size() == 1, AppRun.WAIT));
        source.loadRange(new PositionalDataSource.LoadRangeParams(size, size), new PositionalDataSource.LoadRangeCallback<BaseItem>() {
            public void onResult(List<BaseItem> data) {
                pages.add(data);
            }
        });
        assertTrue(AppRun.idleUntil(() -> pages.size() == 2, AppRun.WAIT));
        List<String> out = new ArrayList<>();
        // Flattens the pages in arrival order; with size 2 that is at most four titles, fewer when
        // a filter leaves less, as the price filter with one title shows.
        for (List<BaseItem> page : pages) for (BaseItem item : page) out.add(title(item));
        return out;
    }

    @Test
    public void catalogTabShowsChipsAndProductsByPopularityAndAChipOpensItsCategory() throws Exception {
        // Opening the catalog tab shows the root catalog sorted by popularity, expected to start
        // with the first product title.
        MainActivity main = openCatalogTab();
        CatalogFragment root = awaitCatalog(main, null, "Капучино");
        assertEquals(asList("Фрукты", "Молочные продукты", "Выпечка", "Кофе и чай"), chips(root));
        List<String> all = titles(root);
        // 30 is the count of loaded, non-placeholder items in the snapshot, not the catalog's
        // total.
        assertEquals(30, all.size());
        assertEquals(asList("Капучино", "Яблоки, 1 кг", "Латте", "Молоко 3,2%, 1 л"), all.subList(0, 4));

        // The button on the bar switches the layout of the cards; only the change of getViewType
        // is checked, not which value it takes.
        int compact = root.getViewType();
        main.findViewById(R.id.button_viewing).performClick();
        assertNotEquals(compact, (int) root.getViewType());

        // Tapping a chip opens a new CatalogFragment, so root is passed as previous to wait for
        // that new screen.
        clickable(root.requireView(), "Кофе и чай").performClick();
        CatalogFragment coffee = awaitCatalog(main, root, "Капучино");
        assertEquals(asList("Кофе", "Чай"), chips(coffee));
        assertEquals(asList("Капучино", "Латте", "Кофе в зёрнах, 1 кг", "Кофе в зёрнах, 250 г", "Чай чёрный с чабрецом", "Эспрессо",
                "Кофе молотый, 250 г", "Чай зелёный", "Чай листовой, 100 г"), titles(coffee));
        // The toolbar shows the opened category's title.
        assertTrue(AppRun.texts(main.findViewById(R.id.toolbar)).contains("Кофе и чай"));

        // Row 2 of the coffee list is the 1 kg coffee beans; the wait after the click lets the
        // delayed click handler run before the opened product is read.
        row(coffee, 2).performClick();
        idleFor(1000);
        assertEquals("127", openedProduct(main));
    }

    /** Cards of products in the cart, shown again, label their button: one item "В корзину", more the stepper's "Перейти в корзину". */
    @Test
    public void stepperAndHeartOnACardWriteRoomAndCardsOfCartProductsKeepALabel() throws Exception {
        // Row 1 is the second popular product and row 3 the fourth, matching the order asserted in
        // the first test.
        MainActivity main = openCatalogTab();
        CatalogFragment root = awaitCatalog(main, null, "Капучино");
        View card = row(root, 1);
        card.findViewById(R.id.stepper_main_button).performClick();
        card.findViewById(R.id.favourite_btn).performClick();
        row(root, 3).findViewById(R.id.stepper_main_button).performClick();
        AppDatabase db = db();
        // Cart writes happen asynchronously, so the test polls until product 101 has count 1 and
        // the favourite flag, and product 102 is stored.
        assertTrue(AppRun.idleUntil(() -> {
            BaseProduct p = db.getCartDao().getItemByIdSimple("101");
            return p != null && p.count == 1 && p.isFavourite && db.getCartDao().getItemByIdSimple("102") != null;
        }, AppRun.WAIT));
        BaseProduct milk = db.getCartDao().getItemByIdSimple("102");
        // Raising the stored count to 2 through the DAO gives a cart product with more than one
        // item without tapping the stepper again.
        milk.count = 2;
        db.getCartDao().insertItem(milk);
        // Closed before switching screens so this handle is not left open while the app works on
        // the same database.
        db.close();

        // Leaving for tab 2 and returning builds a new catalog screen, whose cards must read the
        // cart state back from Room.
        AppRun.tab(main, 2);
        AppRun.tab(main, 1);
        CatalogFragment back = awaitCatalog(main, root, "Капучино");
        assertEquals("В корзину", ((TextView) row(back, 1).findViewById(R.id.stepper_main_button)).getText().toString());
        assertEquals("Перейти в корзину", ((TextView) row(back, 3).findViewById(R.id.stepper_main_button)).getText().toString());
    }

    @Test
    public void withoutItemsBesideCategoriesTheAnswerGivesTilesProductsWithChipsOrALeafsItems() throws Exception {
        // The config is stored before the app starts so the start reads the changed flags.
        cachedConfig();
        MainActivity main = openCatalogTab();
        // Several categories and no items: tiles, no chips, and the cart icon hidden as configured.
        CatalogFragment root = awaitCatalog(main, null, "Фрукты");
        assertEquals(asList("Фрукты", "Молочные продукты", "Выпечка", "Кофе и чай"), titles(root));
        assertEquals(Collections.emptyList(), chips(root));
        // The cart action stays in the menu but is invisible, since show_cart is now false.
        assertFalse(((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_cart).isVisible());

        // Items beside the categories: the products, with the other categories as chips.
        row(root, 3).performClick();
        // Lets the delayed tile click run; the last tile is the category with subcategories and
        // products.
        idleFor(1000);
        CatalogFragment coffee = awaitCatalog(main, root, "Капучино");
        assertEquals(asList("Кофе", "Чай"), chips(coffee));
        // Nine products of that category are listed beside its two subcategory chips.
        assertEquals(9, titles(coffee).size());

        // One category and no items: its items are loaded.
        clickable(coffee.requireView(), "Кофе").performClick();
        // A leaf category opens a new screen listing only its own products and no chips.
        CatalogFragment beans = awaitCatalog(main, coffee, "Капучино");
        assertEquals(asList("Капучино", "Латте", "Кофе в зёрнах, 1 кг", "Кофе в зёрнах, 250 г", "Эспрессо", "Кофе молотый, 250 г"), titles(beans));
        assertEquals(Collections.emptyList(), chips(beans));
    }

    @Test
    public void thePageAfterTheFirstContinuesTilesAndProducts() throws Exception {
        cachedConfig();
        // Only starts the app so the application and config provider exist; its activity is not
        // used.
        startReturning();
        // With page size 2, category "0" gives four tiles and category "4" four products over two
        // pages; each checks that the second page continues right after the first with no gap or
        // repeat.
        assertEquals(asList("Фрукты", "Молочные продукты", "Выпечка", "Кофе и чай"), twoPages("0", new FilterData(new PriceRange(null, null), false, 0), 2));
        assertEquals(asList("Капучино", "Латте", "Кофе в зёрнах, 1 кг", "Кофе в зёрнах, 250 г"), twoPages("4", new FilterData(new PriceRange(null, null), false, 0), 2));
    }
}
