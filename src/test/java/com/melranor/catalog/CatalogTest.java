package com.melranor.catalog;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.paging.PagedList;
import androidx.paging.PagedListAdapter;
import androidx.paging.PositionalDataSource;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melranor.AppDatabase;
import com.melranor.AppRun;
import com.melranor.ReferenceApplication;
import com.melranor.actions.ActionHandler;
import com.melranor.activity.MainActivity;
import com.melranor.api.serializable_items.Region;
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** J8: catalog browsing from the bottom bar, against the stand-in. Helpers here serve the sorting and search tests too. */
@RunWith(RobolectricTestRunner.class)
public class CatalogTest {

    /** CatalogLoadData is process-wide state; each test is a new app process. */
    @Before
    public void newProcess() {
        CatalogLoadData.INSTANCE.clearSearchData();
    }

    /** A returning user: start screens passed and Moscow chosen, as the app stores them. */
    static MainActivity startReturning() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("START_SCREENS", true).commit();
        AppDatabase db = db();
        Region region = new Region();
        region.id = "1";
        region.title = "Москва";
        region.type = Region.Type.CITY;
        region.isAppRegion = true;
        db.getApplicationDao().insertRegion(region);
        db.close();
        newProcessActionHandler();
        return AppRun.start();
    }

    /**
     * ActionHandler keeps the router and settings of the first app of the JVM in static finals; in a new process
     * they would be this app's.
     */
    static void newProcessActionHandler() throws Exception {
        Class<?> unsafeType = Class.forName("sun.misc.Unsafe");
        Field theUnsafe = unsafeType.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        Object unsafe = theUnsafe.get(null);
        ReferenceApplication app = ReferenceApplication.getInstance();
        Class.forName(ActionHandler.class.getName(), true, ActionHandler.class.getClassLoader());
        Object[][] fields = {{"router", app.getRouter()}, {"appInfo", app.getConfigProvider().getConfig().getSettings().getAppInfo()}};
        for (Object[] f : fields) {
            Field field = ActionHandler.class.getDeclaredField((String) f[0]);
            unsafeType.getMethod("putObject", Object.class, long.class, Object.class).invoke(unsafe,
                    unsafeType.getMethod("staticFieldBase", Field.class).invoke(unsafe, field),
                    unsafeType.getMethod("staticFieldOffset", Field.class).invoke(unsafe, field), f[1]);
        }
    }

    static MainActivity openCatalogTab() throws Exception {
        MainActivity main = startReturning();
        BottomNavigationView nav = main.findViewById(R.id.bottomNavigationView);
        ((ViewGroup) nav.getChildAt(0)).getChildAt(1).performClick();
        return main;
    }

    static AppDatabase db() {
        return Room.databaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase.class, "app_database").allowMainThreadQueries().build();
    }

    static Fragment current(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragmentPlaceholder);
    }

    /** Waits until a catalog screen other than the given one shows the given first title, and returns it. */
    static CatalogFragment awaitCatalog(MainActivity main, Fragment previous, String first) {
        assertTrue("catalog starting with " + first + ", shown: " + AppRun.texts(main.getWindow().getDecorView()),
                AppRun.idleUntil(() -> current(main) instanceof CatalogFragment && current(main) != previous
                        && titles((CatalogFragment) current(main)).indexOf(first) == 0, 20000));
        return (CatalogFragment) current(main);
    }

    static RecyclerView list(Fragment fragment) {
        return fragment.requireView().findViewById(R.id.listCatalogItems);
    }

    /** The titles of the loaded items of the catalog list, in order. */
    @SuppressWarnings("unchecked")
    static List<String> titles(CatalogFragment fragment) {
        List<String> out = new ArrayList<>();
        PagedList<BaseItem> items = ((PagedListAdapter<BaseItem, ?>) list(fragment).getAdapter()).getCurrentList();
        for (BaseItem item : items == null ? Collections.<BaseItem>emptyList() : items.snapshot()) {
            if (item != null) out.add(title(item));
        }
        return out;
    }

    static String title(BaseItem item) {
        return item instanceof BaseProduct ? ((BaseProduct) item).title : ((CategoryItem) item).title;
    }

    static List<String> chips(Fragment fragment) {
        View scroll = fragment.requireView().findViewById(R.id.chipGroupScroll);
        return scroll.getVisibility() == View.VISIBLE ? AppRun.texts(scroll) : Collections.emptyList();
    }

    /** The view that handles clicks on the visible text under root. */
    static View clickable(View root, String text) {
        View view = find(root, text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        return view;
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        if (view == view.getRootView()) throw new AssertionError("no text " + text + " in " + AppRun.texts(view));
        return null;
    }

    static View row(Fragment fragment, int position) {
        return row(list(fragment), position);
    }

    static View row(RecyclerView list, int position) {
        layOut(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Lays the list out at full length, as scrolling would show each row. */
    static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    /** Lets the clicks that wait for their ripple run. */
    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static String openedProduct(MainActivity main) {
        assertTrue(AppRun.idleUntil(() -> current(main) instanceof ProductsNavigationFragment, 20000));
        Bundle args = current(main).requireArguments();
        List<BaseItem> items = args.getParcelableArrayList("shop items ids");
        return items != null ? items.get(args.getInt("current item")).id : args.getString("shop item id");
    }

    /** The built-in config with the given application settings changed, stored as the cached config the app reads. */
    static void cachedConfig(String key, boolean value, String key2, boolean value2) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JsonObject config = JsonParser.parseReader(new InputStreamReader(app.getResources().openRawResource(R.raw.config), StandardCharsets.UTF_8))
                .getAsJsonObject();
        JsonObject settings = config.getAsJsonObject("settings").getAsJsonObject("application");
        settings.addProperty(key, value);
        settings.addProperty(key2, value2);
        Files.write(new File(app.getFilesDir(), "config.json").toPath(), config.toString().getBytes(StandardCharsets.UTF_8));
        // The app was created before the test wrote the file; the provider reads it as a process start would.
        ReferenceApplication.getInstance().getConfigProvider().loadConfig();
    }

    /** Loads a first page of the given size through the app's data source, then the next page; returns the titles of both. */
    static List<String> twoPages(String categoryId, FilterData filterData, int size) {
        CatalogRepository repository = new CatalogRepository(db().getCartDao(), db().getSearchDao(), ReferenceApplication.getInstance().getConfigProvider());
        CatalogDataSource source = new CatalogDataSource(repository, categoryId, filterData);
        List<String> out = Collections.synchronizedList(new ArrayList<>());
        int[] calls = {0};
        source.loadInitial(new PositionalDataSource.LoadInitialParams(0, size, size, true), new PositionalDataSource.LoadInitialCallback<BaseItem>() {
            @Override
            public void onResult(List<BaseItem> data, int position, int total) {
                for (BaseItem item : data) out.add(title(item));
                calls[0]++;
            }

            @Override
            public void onResult(List<BaseItem> data, int position) {
                onResult(data, position, 0);
            }
        });
        assertTrue(AppRun.idleUntil(() -> calls[0] == 1, 20000));
        source.loadRange(new PositionalDataSource.LoadRangeParams(size, size), new PositionalDataSource.LoadRangeCallback<BaseItem>() {
            @Override
            public void onResult(List<BaseItem> data) {
                for (BaseItem item : data) out.add(title(item));
                calls[0]++;
            }
        });
        assertTrue(AppRun.idleUntil(() -> calls[0] == 2, 20000));
        return out;
    }

    static FilterData noFilters() {
        return new FilterData(new PriceRange(null, null), false, 0);
    }

    @Test
    public void catalogTabShowsChipsAndProductsByPopularityAndAChipOpensItsCategory() throws Exception {
        MainActivity main = openCatalogTab();
        CatalogFragment root = awaitCatalog(main, null, "Капучино");
        assertEquals(asList("Фрукты", "Молочные продукты", "Выпечка", "Кофе и чай"), chips(root));
        List<String> all = titles(root);
        assertEquals(30, all.size());
        assertEquals(asList("Капучино", "Яблоки, 1 кг", "Латте", "Молоко 3,2%, 1 л"), all.subList(0, 4));

        int compact = root.getViewType();
        main.findViewById(R.id.button_viewing).performClick();
        assertNotEquals(compact, (int) root.getViewType());

        clickable(root.requireView(), "Кофе и чай").performClick();
        CatalogFragment coffee = awaitCatalog(main, root, "Капучино");
        assertEquals(asList("Кофе", "Чай"), chips(coffee));
        assertEquals(asList("Капучино", "Латте", "Кофе в зёрнах, 1 кг", "Кофе в зёрнах, 250 г", "Чай чёрный с чабрецом", "Эспрессо",
                "Кофе молотый, 250 г", "Чай зелёный", "Чай листовой, 100 г"), titles(coffee));
        assertTrue(AppRun.texts(main.findViewById(R.id.toolbar)).contains("Кофе и чай"));

        row(coffee, 2).performClick();
        idleFor(1000);
        assertEquals("127", openedProduct(main));
    }

    @Test
    public void stepperAndHeartOnACardWriteRoom() throws Exception {
        MainActivity main = openCatalogTab();
        CatalogFragment root = awaitCatalog(main, null, "Капучино");
        View card = row(root, 1);
        card.findViewById(R.id.stepper_main_button).performClick();
        card.findViewById(R.id.favourite_btn).performClick();
        AppDatabase db = db();
        assertTrue(AppRun.idleUntil(() -> {
            BaseProduct p = db.getCartDao().getItemByIdSimple("101");
            return p != null && p.count == 1 && p.isFavourite;
        }, 20000));
        db.close();
    }

    @Test
    public void withoutItemsBesideCategoriesTheAnswerGivesTilesProductsWithChipsOrALeafsItems() throws Exception {
        cachedConfig("show_items_with_categories", false, "show_cart", false);
        MainActivity main = openCatalogTab();
        // Several categories and no items: tiles, no chips, and the cart icon hidden as configured.
        CatalogFragment root = awaitCatalog(main, null, "Фрукты");
        assertEquals(asList("Фрукты", "Молочные продукты", "Выпечка", "Кофе и чай"), titles(root));
        assertEquals(Collections.emptyList(), chips(root));
        assertFalse(((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_cart).isVisible());

        // Items beside the categories: the products, with the other categories as chips.
        row(root, 3).performClick();
        idleFor(1000);
        CatalogFragment coffee = awaitCatalog(main, root, "Капучино");
        assertEquals(asList("Кофе", "Чай"), chips(coffee));
        assertEquals(9, titles(coffee).size());

        // One category and no items: its items are loaded.
        clickable(coffee.requireView(), "Кофе").performClick();
        CatalogFragment beans = awaitCatalog(main, coffee, "Капучино");
        assertEquals(asList("Капучино", "Латте", "Кофе в зёрнах, 1 кг", "Кофе в зёрнах, 250 г", "Эспрессо", "Кофе молотый, 250 г"), titles(beans));
        assertEquals(Collections.emptyList(), chips(beans));
    }

    @Test
    public void thePageAfterTheFirstContinuesTilesAndProducts() throws Exception {
        cachedConfig("show_items_with_categories", false, "show_cart", true);
        startReturning();
        assertEquals(asList("Фрукты", "Молочные продукты", "Выпечка", "Кофе и чай"), twoPages("0", noFilters(), 2));
        assertEquals(asList("Капучино", "Латте", "Кофе в зёрнах, 1 кг", "Кофе в зёрнах, 250 г"), twoPages("4", noFilters(), 2));
    }
}
