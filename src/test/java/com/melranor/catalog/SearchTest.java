package com.melranor.catalog;

import static com.melranor.catalog.CatalogTest.awaitCatalog;
import static com.melranor.catalog.CatalogTest.chips;
import static com.melranor.catalog.CatalogTest.clickable;
import static com.melranor.catalog.CatalogTest.db;
import static com.melranor.catalog.CatalogTest.idleFor;
import static com.melranor.catalog.CatalogTest.openCatalogTab;
import static com.melranor.catalog.CatalogTest.openedProduct;
import static com.melranor.catalog.SortFilterTest.awaitTitles;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.melranor.AppDatabase;
import com.melranor.AppRun;
import com.melranor.activity.MainActivity;
import com.melranor.screens.catalog.CatalogFragment;
import com.melranor.screens.catalog.data_source.CatalogLoadData;
import com.melranor.screens.search.items.SearchRequest;
import com.melranor8166.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** J10: search from the catalog toolbar, with the stand-in's predictions and the stored history. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void newProcess() {
        CatalogLoadData.INSTANCE.clearSearchData();
    }

    static SearchView openSearch(MainActivity main) {
        MenuItem item = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search);
        item.expandActionView();
        return (SearchView) item.getActionView();
    }

    /** Clears the field, types the text and waits until the suggestions show the given one. */
    static View type(SearchView search, CatalogFragment catalog, String text, String awaited) {
        search.setQuery("", false);
        search.setQuery(text, false);
        View overlay = catalog.requireView().findViewById(R.id.requestsLayout);
        assertTrue(AppRun.idleUntil(() -> overlay.getVisibility() == View.VISIBLE && suggestions(catalog).contains(awaited), 20000));
        return overlay;
    }

    /** The texts of all suggestion rows, laid out at full length. */
    static List<String> suggestions(CatalogFragment catalog) {
        CatalogTest.layOut(catalog.requireView().findViewById(R.id.requestsRecyclerView));
        return AppRun.texts(catalog.requireView().findViewById(R.id.requestsLayout));
    }

    static List<String> history() {
        AppDatabase db = db();
        List<String> out = new ArrayList<>();
        for (SearchRequest request : db.getSearchDao().getAllRequestsSimple()) out.add(request.request);
        db.close();
        return out;
    }

    @Test
    public void typingShowsPredictionsAPickedOneShowsResultsWithChipsThatNarrowThemAndAProductOpens() throws Exception {
        MainActivity main = openCatalogTab();
        CatalogFragment catalog = awaitCatalog(main, null, "Капучино");
        SearchView search = openSearch(main);

        View overlay = type(search, catalog, "мол", "молотый");
        List<String> shown = suggestions(catalog);
        assertTrue(shown.get(0).startsWith("Найдено 6 товар"));
        assertTrue(shown.containsAll(asList("Молоко 3,2%, 1 л", "Молоко 3,2%, 0,5 л", "Молоко овсяное, 1 л")));
        assertEquals(asList("Возможно, вы искали", "молоко", "молотый"), shown.subList(shown.size() - 3, shown.size()));

        clickable(overlay, "молоко").performClick();
        awaitTitles(main, asList("Капучино", "Молоко 3,2%, 1 л", "Молоко 3,2%, 0,5 л", "Молоко овсяное, 1 л"));
        assertTrue(AppRun.idleUntil(() -> chips(catalog).equals(asList("Молоко и сливки", "Кофе")), 20000));
        assertEquals(View.GONE, overlay.getVisibility());

        clickable(catalog.requireView(), "Кофе").performClick();
        awaitTitles(main, asList("Капучино"));

        type(search, catalog, "кеф", "Кефир 2,5%, 1 л");
        clickable(overlay, "Кефир 2,5%, 1 л").performClick();
        idleFor(1000);
        assertEquals("116", openedProduct(main));
    }

    @Test
    public void historyKeepsOnlySearchesThatFoundSomethingAndClearEmptiesIt() throws Exception {
        MainActivity main = openCatalogTab();
        CatalogFragment catalog = awaitCatalog(main, null, "Капучино");
        SearchView search = openSearch(main);

        search.setQuery("ананас", true);
        TextView empty = catalog.requireView().findViewById(R.id.emptyTextView);
        assertTrue(AppRun.idleUntil(() -> empty.getVisibility() == View.VISIBLE
                && "По запросу «ананас» ничего не найдено".equals(empty.getText().toString()), 20000));

        search.setQuery("кефир", true);
        awaitTitles(main, asList("Кефир 2,5%, 1 л"));
        assertEquals(asList("кефир"), history());

        View overlay = type(search, catalog, "к", "Вы искали ранее");
        List<String> shown = suggestions(catalog);
        assertEquals("кефир", shown.get(shown.indexOf("Вы искали ранее") + 1));
        assertFalse(shown.contains("ананас"));

        // The SearchCallback that the suggestions' clear control calls.
        catalog.onDeleteRequests();
        assertTrue(AppRun.idleUntil(() -> history().isEmpty() && !suggestions(catalog).contains("Вы искали ранее"), 20000));
    }
}
