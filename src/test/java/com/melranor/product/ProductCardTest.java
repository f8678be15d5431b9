/*
 * Robolectric tests of the product card pager, plus the static helpers that the other product
 * tests import. The helpers open a fresh Room connection for each read and poll the main looper
 * until a value appears. They also walk up the view tree to a clickable or id-holding parent, and
 * decode a cart row's id to compare the chosen additionals. The tests open cards from the catalog
 * or through an openProduct action, then tap tabs, tags, images, modifications and additionals.
 * They check the screens opened, the toolbar, the started intents and the rows stored in Room.
 */
package com.melranor.product;

import static com.melranor.AppRun.withText;
import static com.melranor.AppRun.current;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.room.Room;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.melranor.AppDatabase;
import com.melranor.AppRun;
import com.melranor.actions.Action;
import com.melranor.actions.ActionHandler;
import com.melranor.actions.ActionType;
import com.melranor.activity.MainActivity;
import com.melranor.screens.catalog.CatalogFragment;
import com.melranor.screens.catalog.item.BaseProduct;
import com.melranor.screens.points.PointFragment;
import com.melranor.screens.product.PhotoGalleryFragment;
import com.melranor.screens.product.ProductsNavigationFragment;
import com.melranor.screens.product.components.ProductDao;
import com.melranor.screens.web.WebContentFragment;
import com.melranor.web.HandOffsTest;
import com.melranor8166.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class ProductCardTest {

    static AppDatabase db() {
        // Each call builds a new connection; main-thread queries are allowed because the tests
        // read synchronously on the Robolectric main thread.
        return Room.databaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase.class, "app_database").allowMainThreadQueries().build();
    }

    /** The product's row in Room (a cart row or a favourite). */
    static BaseProduct row(String id) {
        return query(dao -> dao.getItemByIdSimple(id));
    }

    static <T> T query(Function<ProductDao, T> query) {
        AppDatabase db = db();
        try {
            // getCartDao gives the ProductDao used for both cart rows and favourites; the finally
            // closes the connection even when the query throws, so no read leaves one open.
            return query.apply(db.getCartDao());
        } finally {
            db.close();
        }
    }

    static <T> T await(Supplier<T> value) {
        Object[] out = new Object[1];
        // The lambda can't assign a local, so the latest value is caught in a one-slot array; if
        // the wait ends while it is still null, the assertNotNull below fails the test.
        AppRun.idleUntil(() -> (out[0] = value.get()) != null, AppRun.WAIT);
        @SuppressWarnings("unchecked") T t = (T) out[0];
        assertNotNull(t);
        return t;
    }

    static <T extends Fragment> T awaitScreen(MainActivity main, Class<T> type) {
        // A screen counts only once the current fragment has the wanted type and its view exists,
        // so callers can use requireView at once.
        return type.cast(await(() -> type.isInstance(current(main)) && current(main).getView() != null ? current(main) : null));
    }

    static View awaitText(View root, String text) {
        return await(() -> withText(root, text));
    }

    /** Taps the view or its nearest clickable parent, then lets the app's 100 ms ripple delays pass. */
    static void tap(View v) {
        while (!v.hasOnClickListeners() && !v.isClickable()) v = (View) v.getParent();
        // The climb above needs some ancestor that is clickable or has a listener. Posts made by
        // the click run only when the paused main looper is idled, and 150 ms goes past the 100 ms
        // delays.
        v.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
    }

    /** The view of the card page the product pager shows, once its product is bound. */
    static View card(MainActivity main, String title) {
        ViewPager pager = awaitScreen(main, ProductsNavigationFragment.class).requireView().findViewById(R.id.viewPager);
        // instantiateItem at the current position gives that page's fragment; its view is null
        // until the page is created, so it is awaited.
        View page = await(() -> ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView());
        awaitText(page, title);
        // A listener on fav_button is taken as the sign that the product is bound, so taps made
        // after this reach working handlers.
        AppRun.idleUntil(() -> page.findViewById(R.id.fav_button).hasOnClickListeners(), AppRun.WAIT);
        return page;
    }

    static View openProduct(MainActivity main, String id, String title) {
        // The card is opened by an action rather than from a catalog list, so no tab has to be
        // shown first.
        ActionHandler.Companion.handleAction(new Action(ActionType.openProduct, id, false, null), main, false, false);
        return card(main, title);
    }

    /** The amount of each additional that a cart row's id carries after its comma, by additional id. */
    static String amounts(BaseProduct row) {
        Map<String, Integer> amounts = new TreeMap<>();
        // A row id without a comma carries no additionals and gives the empty string.
        if (row.id.indexOf(',') < 0) return "";
        // The text after the first comma is Base64 for a UTF-8 JSON array; each element has a
        // group object holding an additionals array of id and amount.
        for (JsonElement g : JsonParser.parseString(new String(Base64.decode(row.id.substring(row.id.indexOf(',') + 1), Base64.DEFAULT), StandardCharsets.UTF_8)).getAsJsonArray()) {
            for (JsonElement a : g.getAsJsonObject().getAsJsonObject("group").getAsJsonArray("additionals")) {
                amounts.put(a.getAsJsonObject().get("id").getAsString(), a.getAsJsonObject().get("amount").getAsInt());
            }
        }
        // The TreeMap sorts by id, so the printed form is stable, e.g. {cinnamon=1, milk-oat=1}
        // with ids in alphabetical order, and can be compared as a plain string.
        return amounts.toString();
    }

    /** Waits for the row of a variant outside the cart with these additionals. */
    static String variant(String amounts) {
        // blockingFirst takes the first list the DAO's stream emits; each poll makes a fresh query
        // and matches any listed row whose decoded amounts print exactly as the given string.
        await(() -> query(dao -> dao.getAllFavouritesItems(false).blockingFirst()).stream().filter(p -> amounts.equals(amounts(p))).findFirst().orElse(null));
        return amounts;
    }

    /** The view with the id in the nearest of the view's parents that holds one. */
    static View near(View view, int id) {
        while (view.findViewById(id) == null) view = (View) view.getParent();
        // The loop above widens the search one parent at a time and needs some ancestor to hold
        // the id.
        return view.findViewById(id);
    }

    @Test
    public void cardFromACatalogCardShowsTheProductAndStoresCartAndFavourite() throws Exception {
        // Handlers are registered for the dial and view intents, so the call and video menu items
        // have something to resolve.
        HandOffsTest.install("com.android.dialer", Intent.ACTION_DIAL, "tel", null);
        HandOffsTest.install("org.player", Intent.ACTION_VIEW, "http", null);
        MainActivity main = AppRun.startReturning();
        AppRun.tab(main, 1);
        tap(awaitText(main.getWindow().getDecorView(), "Яблоки, 1 кг"));
        View card = card(main, "Груши Конференция, 1 кг");

        List<String> texts = AppRun.texts(card);
        for (String s : new String[]{"Скидка", "Хит", "Яблоки, 1 кг", "Артикул: A-101", "Характеристики", "Наличие", "Описание", "Рекомендуем"}) {
            assertTrue(s + " in " + texts, texts.contains(s));
        }
        assertTrue(((TextView) card.findViewById(R.id.cost_text_view)).getText().toString().contains("120"));
        assertTrue(((TextView) card.findViewById(R.id.old_cost_text_view)).getText().toString().contains("150"));
        assertTrue(((TextView) card.findViewById(R.id.tabTextView)).getText().toString().contains("Сорт: Гала"));
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        assertEquals("Артикул: A-101", toolbar.getTitle().toString());
        Menu menu = toolbar.getMenu();
        assertTrue(menu.findItem(R.id.action_share).isVisible());
        assertTrue(menu.findItem(R.id.action_video).isVisible());

        // The stepper's main button puts the product in the cart and the heart marks it, so the
        // single row awaited below must carry both a count of 1 and the favourite flag.
        tap(card.findViewById(R.id.stepper).findViewById(R.id.stepper_main_button));
        tap(card.findViewById(R.id.fav_button));
        BaseProduct stored = await(() -> {
            BaseProduct p = row("101");
            return p != null && p.isFavourite ? p : null;
        });
        assertEquals(1, stored.count);
        // The stored price equals the 120 shown in cost_text_view above.
        assertEquals(120.0, stored.priceD, 0.001);
        assertEquals("Убрать из избранного", ((TextView) card.findViewById(R.id.fav_button)).getText().toString());

        shadowOf(main).clickMenuItem(R.id.action_call);
        // Robolectric records started activities instead of running them, and
        // getNextStartedActivity hands them back in order.
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:+79000000000", call.getDataString());
        shadowOf(main).clickMenuItem(R.id.action_video);
        assertEquals("http://127.0.0.1/media/product_101.mp4", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void availabilityRowsImagesAndTagsOpenTheirScreens() throws Exception {
        MainActivity main = AppRun.startReturning();
        View card = openProduct(main, "101", "Яблоки, 1 кг");
        tap(withText(card, "Наличие"));
        awaitText(card, "40 шт.");
        assertNotNull(withText(card, "Пушкинская"));
        tap(withText(card, "Магазин на Тверской"));
        assertNotNull(awaitText(awaitScreen(main, PointFragment.class).requireView(), "ул. Тверская, 12"));

        main.onBackPressed();
        // The card is looked up again after going back, since returning can rebuild the page and
        // its views.
        card = card(main, "Яблоки, 1 кг");
        tap(card.findViewById(R.id.imageViewPager));
        awaitScreen(main, PhotoGalleryFragment.class);

        main.onBackPressed();
        card = card(main, "Яблоки, 1 кг");
        tap(withText(card, "Хит"));
        WebContentFragment page = awaitScreen(main, WebContentFragment.class);
        assertTrue(shadowOf((android.webkit.WebView) page.requireView().findViewById(com.melranor.reference.R.id.webView))
                .getLastLoadDataWithBaseURL().data.contains("Хит продаж"));
    }

    @Test
    public void choosingAModificationLoadsThatProduct() throws Exception {
        MainActivity main = AppRun.startReturning();
        View card = openProduct(main, "125", "Кофе в зёрнах, 250 г");
        assertNotNull(withText(card, "Помол: Зёрна"));
        tap(withText(card, "Молотый"));
        awaitText(card, "Кофе молотый, 250 г");
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // The toolbar title follows the new product later than the card text, so it is polled; the
        // assertEquals then reports the actual title if the wait ran out.
        AppRun.idleUntil(() -> "Артикул: CF-126".contentEquals(toolbar.getTitle()), AppRun.WAIT);
        assertEquals("Артикул: CF-126", toolbar.getTitle().toString());
        assertNotNull(withText(card, "Помол: Молотый"));
    }

    /** Additionals chosen on a catalog card (a radio and a checkbox) go into the cart row's id and its price; back leads to the list. */
    @Test
    public void additionalsChangeTheCartRowIdAndItsPriceAndBackReturnsToTheList() throws Exception {
        MainActivity main = AppRun.startReturning();
        AppRun.tab(main, 1);
        tap(awaitText(main.getWindow().getDecorView(), "Капучино"));
        View card = card(main, "Капучино");
        // Each choice is stored as a variant row outside the cart before the next tap, as a user's pace allows
        variant("{cinnamon=0, milk-coconut=0, milk-cow=1, milk-oat=0, syrup-caramel=0, syrup-vanilla=0}");
        tap(withText(card, "Овсяное"));
        variant("{cinnamon=0, milk-coconut=0, milk-cow=0, milk-oat=1, syrup-caramel=0, syrup-vanilla=0}");
        tap(near(withText(card, "Корица"), R.id.addition_checkBox));
        String chosen = variant("{cinnamon=1, milk-coconut=0, milk-cow=0, milk-oat=1, syrup-caramel=0, syrup-vanilla=0}");
        tap(card.findViewById(R.id.stepper).findViewById(R.id.stepper_main_button));
        // The cart row is the one whose id starts with the product id and a comma, the form that
        // amounts decodes.
        BaseProduct stored = await(() -> query(dao -> dao.getAllItemsSimple()).stream().filter(p -> p.id.startsWith("122,")).findFirst().orElse(null));
        assertEquals(chosen, amounts(stored));
        assertEquals(1, stored.count);
        // One item with these additionals is expected to cost 190 + 60 + 15 = 265.
        assertEquals(190 + 60 + 15, stored.priceD, 0.001);
        main.onBackPressed();
        awaitScreen(main, CatalogFragment.class);
    }

    @Test
    public void aProductWithoutStockHasNoAvailabilityTabAndOneWithoutRelatedItemsNoRelatedBlock() throws Exception {
        // A returning user is preset for another city before the app starts, so these cards load
        // for that city.
        AppRun.presetReturning("3", "Казань", "Казань, Республика Татарстан, Россия");
        MainActivity main = AppRun.start();
        View card = openProduct(main, "105", "Яблоки зелёные Гренни Смит, 1 кг");
        // Waiting for the related block first shows the card has loaded, so the missing
        // availability tab below is a real absence and not a slow load.
        awaitText(card, "Рекомендуем");
        assertNotNull(withText(card, "Описание"));
        assertNull(withText(card, "Наличие"));

        card = openProduct(main, "125", "Кофе в зёрнах, 250 г");
        awaitText(card, "Наличие");
        // A condition that is never true makes this a plain 500 ms run of the looper, giving the
        // related block time to appear; an absence can't be awaited.
        AppRun.idleUntil(() -> false, 500);
        assertNull(withText(card, "Рекомендуем"));
    }
}
