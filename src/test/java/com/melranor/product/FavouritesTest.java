/*
 * Robolectric UI tests of the favourites tab, built on the static helpers of ProductCardTest.
 * Products are hearted in the catalog tab, and the favourites tab is then checked for their cards
 * and tags. Each change is confirmed against the Room row of the product. One test unhearts a
 * product and takes it back from the snackbar; the other checks the empty screen and its button
 * back to the catalog.
 */
package com.melranor.product;

import static com.melranor.product.ProductCardTest.await;
import static com.melranor.product.ProductCardTest.awaitScreen;
import static com.melranor.product.ProductCardTest.awaitText;
import static com.melranor.product.ProductCardTest.near;
import static com.melranor.product.ProductCardTest.row;
import static com.melranor.product.ProductCardTest.tap;
import static com.melranor.AppRun.withText;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.snackbar.Snackbar;
import com.melranor.AppRun;
import com.melranor.activity.MainActivity;
import com.melranor.screens.catalog.CatalogFragment;
import com.melranor.screens.favourites.FavouritesFragment;
import com.melranor8166.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    /** The heart of the list card that shows the title. */
    static View heartOf(View root, String title) {
        // The title's view is found first, then the search widens parent by parent until one holds
        // a favourite_btn, which picks the heart of the card showing that title.
        return near(awaitText(root, title), R.id.favourite_btn);
    }

    @Test
    public void heartedProductsAreListedWithTheirTagsAndUnheartingIsUndoable() throws Exception {
        MainActivity main = AppRun.startReturning();
        View decor = main.getWindow().getDecorView();
        AppRun.tab(main, 1);
        tap(heartOf(decor, "Яблоки, 1 кг"));
        tap(heartOf(decor, "Капучино"));
        // Row 122 is awaited so the hearts' writes have reached Room before the tab is switched.
        await(() -> row("122"));

        AppRun.tab(main, 3);
        View list = awaitScreen(main, FavouritesFragment.class).requireView();
        awaitText(list, "Капучино");
        assertNotNull(withText(list, "Яблоки, 1 кг"));
        assertNotNull(withText(list, "Хит"));

        tap(heartOf(list, "Яблоки, 1 кг"));
        // The wait covers both the Room row and the list entry, since either could lag behind the
        // tap.
        AppRun.idleUntil(() -> row("101") == null && withText(list, "Яблоки, 1 кг") == null, AppRun.WAIT);
        assertNull(row("101"));
        assertNull(withText(list, "Яблоки, 1 кг"));
        assertNotNull(withText(list, "Капучино"));

        View snackbar = await(() -> withText(decor, "Товар удалён"));
        while (!(snackbar instanceof Snackbar.SnackbarLayout)) snackbar = (View) snackbar.getParent();
        // The climb above stops at the SnackbarLayout, so the undo text is looked up only inside
        // the snackbar and not elsewhere in the window.
        tap(withText(snackbar, "Отменить"));
        assertTrue(await(() -> row("101")).isFavourite);
        awaitText(list, "Яблоки, 1 кг");
    }

    @Test
    public void emptyFavouritesOfferTheCatalog() throws Exception {
        MainActivity main = AppRun.startReturning();
        AppRun.tab(main, 3);
        View empty = awaitScreen(main, FavouritesFragment.class).requireView();
        // With nothing hearted the list stays hidden, and the catalog button becomes visible as
        // the screen's way out; its visibility marks the empty state as shown.
        AppRun.idleUntil(() -> empty.findViewById(R.id.catalog_button).getVisibility() == View.VISIBLE, AppRun.WAIT);
        assertTrue(((android.widget.TextView) empty.findViewById(R.id.info_text_view)).getText().toString().startsWith("Нажмите"));
        assertTrue(((ViewGroup) empty.findViewById(R.id.products)).getVisibility() != View.VISIBLE);
        tap(empty.findViewById(R.id.catalog_button));
        awaitScreen(main, CatalogFragment.class);
    }
}
