/*
 * Tests search from the catalog toolbar: expanding the SearchView action item, typing into it,
 * reading the suggestion overlay, picking a prediction or a product, the openSearch action, and
 * the request history kept in Room. The overlay is a view inside the catalog fragment, so the
 * helpers take that fragment. Results are awaited through SortFilterTest.awaitTitles and the
 * CatalogTest helpers.
 */
package com.melranor.catalog;

import static com.melranor.catalog.CatalogTest.*;
import static com.melranor.catalog.SortFilterTest.awaitTitles;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.melranor.AppDatabase;
import com.melranor.AppRun;
import com.melranor.actions.Action;
import com.melranor.actions.ActionHandler;
import com.melranor.actions.ActionType;
import com.melranor.activity.MainActivity;
import com.melranor.screens.catalog.CatalogFragment;
import com.melranor.screens.search.items.SearchRequest;
import com.melranor8166.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Search from the catalog toolbar, with the stand-in's predictions and the stored history. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    static MenuItem searchItem(MainActivity main) {
        // The search item is looked up in the toolbar menu on every call rather than kept.
        return ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search);
    }

    static SearchView openSearch(MainActivity main) {
        // Expanding the item creates its action view, which is returned as the SearchView to type
        // into.
        searchItem(main).expandActionView();
        return (SearchView) searchItem(main).getActionView();
    }

    /** Clears the field, types the text and waits until the suggestions show the awaited one. */
    static View type(SearchView search, CatalogFragment catalog, String text, String awaited) {
        // Clearing first makes the field change from empty to the new text even when it already
        // held that text; submit is false, so only suggestions are requested.
        search.setQuery("", false);
        search.setQuery(text, false);
        View overlay = catalog.requireView().findViewById(R.id.requestsLayout);
        // Waits until the overlay is visible and contains the awaited suggestion, which proves the
        // answer for this text has arrived.
        assertTrue(AppRun.idleUntil(() -> overlay.getVisibility() == View.VISIBLE && suggestions(catalog).contains(awaited), AppRun.WAIT));
        return overlay;
    }

    static List<String> suggestions(CatalogFragment catalog) {
        // The suggestions list is laid out first so its rows are bound before their texts are
        // read.
        layOut(catalog.requireView().findViewById(R.id.requestsRecyclerView));
        return AppRun.texts(catalog.requireView().findViewById(R.id.requestsLayout));
    }

    /**
     * Reads every stored request through a fresh handle and closes it before returning the texts.
     */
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

        // Typing a three-letter start of a word waits for one prediction to appear among the
        // suggestions.
        View overlay = type(search, catalog, "мол", "молотый");
        List<String> shown = suggestions(catalog);
        // The first text is the found-count header; only its start is matched.
        assertTrue(shown.get(0).startsWith("Найдено 6 товар"));
        assertTrue(shown.containsAll(asList("Молоко 3,2%, 1 л", "Молоко 3,2%, 0,5 л", "Молоко овсяное, 1 л")));
        // The last three texts are the predictions header and its two predictions, in that order.
        assertEquals(asList("Возможно, вы искали", "молоко", "молотый"), shown.subList(shown.size() - 3, shown.size()));

        // Picking a prediction runs the search: the results fill the catalog, chips narrow them
        // and the overlay hides.
        clickable(overlay, "молоко").performClick();
        awaitTitles(main, asList("Капучино", "Молоко 3,2%, 1 л", "Молоко 3,2%, 0,5 л", "Молоко овсяное, 1 л"));
        assertTrue(AppRun.idleUntil(() -> chips(catalog).equals(asList("Молоко и сливки", "Кофе")), AppRun.WAIT));
        assertEquals(View.GONE, overlay.getVisibility());

        // Tapping the coffee chip narrows the results to the one coffee drink that matched.
        clickable(catalog.requireView(), "Кофе").performClick();
        awaitTitles(main, asList("Капучино"));

        // The same SearchView is reused; picking a product suggestion opens that product, whose id
        // is then read.
        type(search, catalog, "кеф", "Кефир 2,5%, 1 л");
        clickable(overlay, "Кефир 2,5%, 1 л").performClick();
        idleFor(1000);
        assertEquals("116", openedProduct(main));
    }

    @Test
    public void theOpenSearchActionShowsTheResultsOfItsRequestInTheOpenedField() throws Exception {
        MainActivity main = startReturning();
        // The action is handled directly, without opening the catalog tab first, so the handler
        // itself must open the search and show its results.
        ActionHandler.Companion.handleAction(new Action(ActionType.openSearch, "молоко", false, null), main, false, false);
        awaitTitles(main, asList("Капучино", "Молоко 3,2%, 1 л", "Молоко 3,2%, 0,5 л", "Молоко овсяное, 1 л"));
        assertTrue(AppRun.idleUntil(() -> searchItem(main).isActionViewExpanded()
                && "молоко".equals(((SearchView) searchItem(main).getActionView()).getQuery().toString()), AppRun.WAIT));
    }

    @Test
    public void historyKeepsOnlySearchesThatFoundSomethingAndClearEmptiesIt() throws Exception {
        MainActivity main = openCatalogTab();
        CatalogFragment catalog = awaitCatalog(main, null, "Капучино");
        SearchView search = openSearch(main);

        // Submitting runs the search at once; with no match the empty text names the request.
        search.setQuery("ананас", true);
        TextView empty = catalog.requireView().findViewById(R.id.emptyTextView);
        assertTrue(AppRun.idleUntil(() -> empty.getVisibility() == View.VISIBLE
                && "По запросу «ананас» ничего не найдено".equals(empty.getText().toString()), AppRun.WAIT));

        search.setQuery("кефир", true);
        awaitTitles(main, asList("Кефир 2,5%, 1 л"));
        // The history keeps only the second request, since the first found nothing.
        assertEquals(asList("кефир"), history());

        // A single letter brings up the history header among the suggestions.
        type(search, catalog, "к", "Вы искали ранее");
        List<String> shown = suggestions(catalog);
        // The entry right after the header is the stored request.
        assertEquals("кефир", shown.get(shown.indexOf("Вы искали ранее") + 1));
        assertFalse(shown.contains("ананас"));

        // What the suggestions' clear control calls (SearchCallback); no row of SearchAdapter offers it.
        catalog.onDeleteRequests();
        // Both the stored table and the overlay must change: the history table empties and its
        // header disappears.
        assertTrue(AppRun.idleUntil(() -> history().isEmpty() && !suggestions(catalog).contains("Вы искали ранее"), AppRun.WAIT));
    }
}
