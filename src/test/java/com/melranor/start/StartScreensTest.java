/*
 * Covers the first and later starts of MainActivity and provides static helpers that the region
 * tests share. A first start walks the welcome screens, picks a region by search and lands on
 * login with a visible skip button. A preset start goes straight to the first tab, and a config
 * forced to NECESSARY authorization hides the skip. The helpers use the database name
 * "app_database" and the default-preferences key START_SCREENS, so they only see app state while
 * those match what the app itself writes.
 */
package com.melranor.start;

import static com.melranor.AppRun.current;
import static com.melranor.AppRun.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import androidx.lifecycle.ViewModelProvider;
import androidx.room.Room;

import com.melranor.AppDatabase;
import com.melranor.AppRun;
import com.melranor.ReferenceApplication;
import com.melranor.activity.MainActivity;
import com.melranor.api.serializable_items.Region;
import com.melranor.configModel.modelItems.StartAuthType;
import com.melranor.screens.account.LoginFragment;
import com.melranor.screens.account.components.LoginViewModel;
import com.melranor.screens.main.LaunchFragment;
import com.melranor.screens.region.ChooseRegionFragment;
import com.melranor8166.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {
    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void firstStartShowsTheStartScreensThenLoginAndTheFirstTab() throws Exception {
        MainActivity main = AppRun.start();
        // texts collects the strings under the current fragment's view, which on the first start
        // screen include the welcome title.
        assertTrue(AppRun.texts(current(main).requireView()).contains("Добро пожаловать!"));
        click(main, "Далее");
        click(main, "Выбрать город");
        assertTrue(AppRun.idleUntil(() -> current(main) instanceof ChooseRegionFragment, AppRun.WAIT));
        AutoCompleteTextView search = main.findViewById(R.id.regionTextView);
        pick(search, "Каз", "Казань");
        assertTrue(AppRun.idleUntil(() -> current(main) instanceof LoginFragment, AppRun.WAIT));
        // Picking Казань stores region "3" as the chosen region.
        assertEquals("3", chosenRegion().id);
        // Finishing the start screens sets the same flag that presetShownScreensAndRegion writes
        // directly for later tests.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context()).getBoolean("START_SCREENS", false));
        View skip = main.findViewById(R.id.skipButton);
        assertTrue(skip.isShown());
        skip.performClick();
        assertTrue(AppRun.idleUntil(() -> current(main) instanceof LaunchFragment, AppRun.WAIT));
    }

    @Test
    public void nextStartGoesStraightToTheFirstTab() throws Exception {
        presetShownScreensAndRegion();
        MainActivity main = AppRun.start();
        assertTrue(AppRun.idleUntil(() -> current(main) instanceof LaunchFragment, AppRun.WAIT));
    }

    @Test
    public void necessaryAuthorizationShowsLoginOnEveryStartWithoutSkip() throws Exception {
        presetShownScreensAndRegion();
        // startAuthType is private, so reflection sets NECESSARY on the live config object before
        // AppRun.start, letting the start flow read the changed value.
        Field type = com.melranor.configModel.modelItems.AppInfo.class.getDeclaredField("startAuthType");
        type.setAccessible(true);
        type.set(ReferenceApplication.getInstance().getConfigProvider().getConfig().getSettings().getAppInfo(), StartAuthType.NECESSARY);
        MainActivity main = AppRun.start();
        assertTrue(AppRun.idleUntil(() -> current(main) instanceof LoginFragment, AppRun.WAIT));
        LoginViewModel login = new ViewModelProvider(current(main)).get(LoginViewModel.class);
        // Waiting until showSkip has a value means the skip decision has been made, so the GONE
        // read below is that decision.
        assertTrue(AppRun.idleUntil(() -> login.getShowSkip().getValue() != null, AppRun.WAIT));
        assertEquals(View.GONE, main.findViewById(R.id.skipButton).getVisibility());
    }

    /** What a finished first start leaves behind: the start screens stored as shown and Москва as the app region. */
    static void presetShownScreensAndRegion() {
        // commit writes synchronously, so the flag is stored before the app starts and reads it.
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putBoolean("START_SCREENS", true).commit();
        Region region = new Region();
        region.id = "1";
        region.title = "Москва";
        region.fullTitle = "Москва, Россия";
        // Marked as the app region, the row is what chosenRegion reads back through
        // getChosenRegion(true).
        region.isAppRegion = true;
        AppDatabase db = db();
        db.getApplicationDao().insertRegion(region);
        db.close();
    }

    static AppDatabase db() {
        // Each call builds a new Room instance on the app's database file; allowMainThreadQueries
        // lets tests query from their own thread, and every caller closes what it opened.
        return Room.databaseBuilder(context(), AppDatabase.class, "app_database").allowMainThreadQueries().build();
    }

    static Region chosenRegion() {
        AppDatabase db = db();
        try {
            // blockingGet waits for the single query result on the calling thread.
            return db.getApplicationDao().getChosenRegion(true).blockingGet();
        } finally {
            db.close();
        }
    }

    /** Waits for a shown view with this text under the activity's window and clicks it (or the box it sits in). */
    static void click(MainActivity main, String text) {
        View[] found = new View[1];
        assertTrue(text, AppRun.idleUntil(() -> (found[0] = withText(main.getWindow().getDecorView(), text)) != null, AppRun.WAIT));
        while (!found[0].hasOnClickListeners()) found[0] = (View) found[0].getParent();
        found[0].performClick();
    }


    /** Once the screen's regions are there, types into its search field and taps the one suggestion it offers. */
    static void pick(AutoCompleteTextView field, String typed, String expected) {
        // More than one entry shows the region list has loaded before filtering starts.
        assertTrue(AppRun.idleUntil(() -> field.getAdapter().getCount() > 1, AppRun.WAIT));
        field.requestFocus();
        field.setText(typed);
        // Filtering is asynchronous; the count falls to one once only the expected match is left.
        assertTrue(AppRun.idleUntil(() -> field.getAdapter().getCount() == 1, AppRun.WAIT));
        assertEquals(expected, field.getAdapter().getItem(0).toString());
        // The item click listener needs an AdapterView parent, so a new ListView sharing the
        // field's adapter is passed with the item view built for position 0.
        ListView list = new ListView(field.getContext());
        list.setAdapter(field.getAdapter());
        field.getOnItemClickListener().onItemClick(list, field.getAdapter().getView(0, null, list), 0, 0);
    }
}
