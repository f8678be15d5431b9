package com.melranor.main;

import static com.melranor.AppRun.current;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.melranor.AppRun;
import com.melranor.activity.MainActivity;
import com.melranor.screens.account.LoginFragment;
import com.melranor.screens.account.ProfileFragment;
import com.melranor.screens.catalog.CatalogFragment;
import com.melranor.screens.main.LaunchFragment;
import com.melranor.screens.main.adapter.MainAdapter;
import com.melranor.screens.main.item.BaseBlock;
import com.melranor8166.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The main screen's blocks from the config, their clicks, the profile icon and pull-to-refresh. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void showsTheConfigsBlocksAndAButtonOpensItsScreen() throws Exception {
        MainActivity main = startReturning();
        block(main, 0);
        List<String> types = new ArrayList<>();
        for (BaseBlock b : ((MainAdapter) blocks(main).getAdapter()).getCurrentList()) types.add(b.getBlockType().name());
        assertEquals(Arrays.asList("HEADER", "BANNERS", "ONE_BUTTON", "TWO_BUTTONS", "THREE_BUTTONS", "THREE_BUTTONS_LEFT",
                "THREE_BUTTONS_RIGHT", "CARD", "OFFERS_FEED", "CATEGORIES_FEED", "CATEGORIES_FEED_LIST"), types);
        assertTrue(AppRun.texts(block(main, 0)).contains("Свежие новости"));
        assertTrue(AppRun.texts(block(main, 2)).contains("Весь каталог"));
        assertEquals("CatalogFragment 0", open(main, block(main, 2).findViewById(R.id.first_button)));
        tab(main, 0);
        assertEquals("LoginFragment", open(main, main.findViewById(R.id.profileImageView)));
    }

    /** Each action kind the config's blocks carry, clicked on its block, reaches its screen through ActionHandler. */
    @Test
    public void blockClicksOfEachActionKindOpenTheirScreens() throws Exception {
        MainActivity main = startReturning();
        List<String> got = new ArrayList<>();
        for (View banner : clickables(block(main, 1), new ArrayList<>())) got.add(open(main, banner));
        int[][] clicks = {{0, 0}, {3, R.id.first_button}, {3, R.id.second_button}, {4, R.id.first_button}, {4, R.id.second_button},
                {4, R.id.third_button}, {5, R.id.first_button}, {5, R.id.second_button}, {5, R.id.third_button}, {6, R.id.third_button},
                {7, R.id.button}, {8, R.id.more_text_view}, {9, R.id.inner_recycler_view}, {10, R.id.inner_items_layout}, {6, R.id.first_button}};
        for (int[] c : clicks) {
            View v = c[1] == 0 ? block(main, c[0]) : block(main, c[0]).findViewById(c[1]);
            got.add(open(main, v instanceof ViewGroup ? clickables(v, new ArrayList<>()).get(0) : v));
        }
        assertEquals(Arrays.asList("ProductsNavigationFragment", "CatalogFragment 1", "WebStaticFragment",
                "NewsFragment", "AddressPointsFragment", "NewsFragment", "FavouritesFragment", "OrdersListFragment", "CartFragment",
                "FeedBackFragment", "PostFormFragment", "WebStaticFragment", "ChooseRegionFragment", "LoginFragment",
                "CatalogFragment [Яблоки, 1 кг, Молоко 3,2%, 1 л, Хлеб ржаной]", "CatalogFragment 1", "CatalogFragment 1", "CatalogFragment молоко"), got);
    }

    /** Logged in, pulling the main screen down fetches the profile anew into storage, whence the menu names the user. */
    @Test
    public void pullToRefreshWhileLoggedInRenewsTheStoredProfile() throws Exception {
        MainActivity main = startReturning();
        SwipeRefreshLayout refresh = main.findViewById(R.id.refreshLayout);
        assertFalse(refresh.isEnabled());
        logIn(main);
        String token = PreferenceManager.getDefaultSharedPreferences(main).getString("accessToken", null);
        String name = "Анна " + System.nanoTime();
        try {
            // The user renames herself elsewhere, say on the shop's site.
            rename(token, name);
            SwipeRefreshLayout layout = main.findViewById(R.id.refreshLayout);
            assertTrue(layout.isEnabled());
            pull(layout);
            await(() -> !layout.isRefreshing());
            tab(main, 4);
            await(() -> AppRun.texts(main.findViewById(R.id.account_layout)).equals(Arrays.asList(name, "Перейти в личный кабинет")));
            assertEquals("ProfileFragment", open(main, main.findViewById(R.id.account_layout)));
        } finally {
            rename(token, "Анна Смирнова");
        }
    }

    static void rename(String token, String name) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1/cabinet/profile/change").openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("Authorization", token);
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"fields\":[{\"field_id\":\"name\",\"value\":\"" + name + "\"}]}").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }

    /**
     * A finger's drag down the layout, far enough to start a refresh. The layout calls its listener when its spinner's
     * animation ends, which a drawn frame tells the spinner; Robolectric draws none, so the test tells it.
     */
    static void pull(SwipeRefreshLayout layout) throws Exception {
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 40; y <= 1000; y += 40) layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, 1000, 0));
        idle(1000);
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        for (int i = 0; i < layout.getChildCount(); i++) if (layout.getChildAt(i) instanceof ImageView) end.invoke(layout.getChildAt(i));
    }

    // ---- helpers, shared by this package's tests ----

    /** A returning user in Moscow, on the first tab; an intent that no activity takes fails to start, as on a device. */
    static MainActivity startReturning() throws Exception {
        shadowOf((Application) RuntimeEnvironment.getApplication()).checkActivities(true);
        MainActivity main = AppRun.startReturning();
        assertTrue("first screen: " + current(main), AppRun.idleUntil(() -> current(main) instanceof LaunchFragment, AppRun.WAIT));
        return main;
    }

    /**
     * Logs in as the stand-in's user through the profile icon, then goes back to the first tab; gives the bonuses that
     * the account screen showed (orders of earlier tests in the JVM change them at the stand-in).
     */
    static String logIn(MainActivity main) {
        open(main, block(main, 0).getRootView().findViewById(R.id.profileImageView));
        await(() -> current(main) instanceof LoginFragment && current(main).getView() != null);
        List<TextInputLayout> in = inputs(current(main).requireView(), new ArrayList<>());
        in.get(0).getEditText().setText("anna@example.com");
        in.get(1).getEditText().setText("secret1");
        main.findViewById(R.id.logInButton).performClick();
        // The account screen it opens stores the profile it loads; leave once that has been handed on.
        String[] bonuses = new String[1];
        await(() -> current(main) instanceof ProfileFragment && current(main).getView() != null
                && AppRun.texts(current(main).getView()).stream().anyMatch(t -> t.startsWith("Бонусы: ") && (bonuses[0] = t.substring(8)) != null));
        tab(main, 0);
        return bonuses[0];
    }

    /** Lets the main looper's clock run on, for clicks the app delays by a ripple's length. */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void await(BooleanSupplier condition) {
        assertTrue("timed out", AppRun.idleUntil(condition, AppRun.WAIT));
    }

    static void tab(MainActivity main, int i) {
        AppRun.tab(main, i);
        idle(200);
        await(() -> current(main) != null && current(main).getView() != null);
    }

    static RecyclerView blocks(MainActivity main) {
        return main.findViewById(R.id.blocksRecyclerView);
    }

    /** The main screen's block at the position, scrolled into sight; goes to the first tab first if elsewhere. */
    static View block(MainActivity main, int pos) {
        if (!(current(main) instanceof LaunchFragment)) tab(main, 0);
        await(() -> blocks(main) != null && blocks(main).getAdapter().getItemCount() > pos);
        blocks(main).scrollToPosition(pos);
        await(() -> blocks(main).findViewHolderForAdapterPosition(pos) != null);
        return blocks(main).findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Clicks the view; the simple name of the screen it opens, or the text of the dialog it shows. */
    static String open(MainActivity main, View view) {
        Fragment before = current(main);
        ShadowDialog.reset();
        view.performClick();
        idle(200);
        await(() -> current(main) != before && current(main) != null && current(main).getView() != null || dialogText() != null);
        return current(main) != before ? describe(current(main)) : dialogText();
    }

    /** A screen's simple name; a catalog's with its category, its fixed items' titles or its search. */
    static String describe(Fragment f) {
        String name = f.getClass().getSimpleName();
        if (!(f instanceof CatalogFragment)) return name;
        android.os.Bundle args = f.requireArguments();
        if (args.containsKey("items")) {
            List<String> titles = new ArrayList<>();
            for (Object item : args.getParcelableArrayList("items")) titles.add(((com.melranor.screens.catalog.item.BaseProduct) item).title);
            return name + " " + titles;
        }
        return name + " " + (args.containsKey("initialRequest") ? args.getString("initialRequest") : args.getString("categoryId"));
    }

    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? null : String.join("|", AppRun.texts(d.getWindow().getDecorView()));
    }

    static List<View> clickables(View v, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v.hasOnClickListeners()) out.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) clickables(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    static List<TextInputLayout> inputs(View v, List<TextInputLayout> out) {
        if (v instanceof TextInputLayout && v.isShown()) out.add((TextInputLayout) v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) inputs(((ViewGroup) v).getChildAt(i), out);
        return out;
    }
}
