package com.melranor.order;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.room.Room;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melranor.AppDatabase;
import com.melranor.AppRun;
import com.melranor.activity.MainActivity;
import com.melranor.api.serializable_items.Region;
import com.melranor.screens.account.TextInputLayoutWithId;
import com.melranor8166.app.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/** What a user does on the screens of the cart, checkout and order history jobs. */
final class OrderUi {
    private OrderUi() {
    }

    static final Application APP = RuntimeEnvironment.getApplication();

    /** A first start passed the user's way: start screens, the city from the list, login skipped. */
    static MainActivity startChoosingMoscow() throws Exception {
        MainActivity main = AppRun.start();
        click(main, "Далее");
        click(main, "Выбрать город");
        click(main, "Москва, Россия");
        click(main, "Пропустить");
        await(main, "LaunchFragment");
        return main;
    }

    /** A returning user: start screens seen and a region chosen on an earlier run. */
    static MainActivity startReturning(String regionId, String regionTitle) throws Exception {
        PreferenceManager.getDefaultSharedPreferences(APP).edit().putBoolean("START_SCREENS", true).commit();
        AppDatabase db = Room.databaseBuilder(APP, AppDatabase.class, "app_database").allowMainThreadQueries().build();
        Region region = new Region();
        region.id = regionId;
        region.title = regionTitle;
        region.fullTitle = regionTitle;
        region.type = Region.Type.CITY;
        region.isAppRegion = true;
        db.getApplicationDao().insertRegion(region);
        db.close();
        MainActivity main = AppRun.start();
        if (view(main, "Пропустить") != null) {
            click(main, "Пропустить");
        }
        await(main, "LaunchFragment");
        return main;
    }

    static void idle(BooleanSupplier condition, String what) {
        assertTrue("waited for " + what, AppRun.idleUntil(condition, 20000));
    }

    static Fragment current(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragmentPlaceholder);
    }

    static void await(MainActivity main, String fragment) {
        idle(() -> current(main) != null && current(main).getClass().getSimpleName().equals(fragment), fragment);
    }

    static View view(MainActivity main, String text) {
        return find(main.getWindow().getDecorView(), text);
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static boolean shows(MainActivity main, String text) {
        return AppRun.texts(main.getWindow().getDecorView()).stream().anyMatch(t -> t.contains(text));
    }

    /** Waits for a visible text and taps it (or the clickable view holding it). */
    static void click(MainActivity main, String text) {
        idle(() -> view(main, text) != null, text);
        View v = view(main, text);
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        AppRun.idleUntil(() -> false, 100);
    }

    /** Taps a bottom bar tab (0 main, 1 catalog, 2 cart, 3 favourites, 4 menu). */
    static void tab(MainActivity main, int index, String fragment) {
        ViewGroup bar = main.findViewById(R.id.bottomNavigationView);
        ((ViewGroup) bar.getChildAt(0)).getChildAt(index).performClick();
        await(main, fragment);
    }

    /** Puts a product shown in the catalog into the cart with its stepper. */
    static void addFromCatalog(MainActivity main, String title, int count) {
        idle(() -> view(main, title) != null, title);
        View row = view(main, title);
        while (row.findViewById(R.id.stepper_main_button) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.stepper_main_button).performClick();
        for (int i = 1; i < count; i++) {
            row.findViewById(R.id.stepper_plus_button).performClick();
        }
        AppRun.idleUntil(() -> false, 300);
    }

    static Dialog dialog() {
        idle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), "a dialog");
        return ShadowDialog.getLatestDialog();
    }

    static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Picks a line of the list dialog that a card opens. */
    static void pick(MainActivity main, int card, String line) {
        ShadowDialog.reset();
        main.findViewById(card).performClick();
        AlertDialog list = (AlertDialog) dialog();
        for (int i = 0; i < list.getListView().getAdapter().getCount(); i++) {
            if (list.getListView().getAdapter().getItem(i).toString().startsWith(line)) {
                list.getListView().performItemClick(null, i, i);
                AppRun.idleUntil(() -> false, 300);
                return;
            }
        }
        throw new AssertionError(line + " is not in the list");
    }

    /** The input of a server-described field, by its id. */
    static TextInputLayoutWithId field(MainActivity main, String id) {
        idle(() -> field(main.getWindow().getDecorView(), id) != null, "field " + id);
        return field(main.getWindow().getDecorView(), id);
    }

    private static TextInputLayoutWithId field(View v, String id) {
        if (v instanceof TextInputLayoutWithId && id.equals(((TextInputLayoutWithId) v).getInternalId())) {
            return (TextInputLayoutWithId) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextInputLayoutWithId found = field(((ViewGroup) v).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void type(MainActivity main, String fieldId, String text) {
        field(main, fieldId).getEditText().setText(text);
    }

    /** The orders the stand-in keeps for this app install, newest first, as its history action gives them. */
    static JsonArray standInOrders() throws Exception {
        String appId = PreferenceManager.getDefaultSharedPreferences(APP).getString("appId", "");
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1/api").openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(("{\"action\":\"GetOrderHistory\",\"app_id\":\"" + appId + "\",\"extra\":{\"offset\":0,\"limit\":50}}").getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(http.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            JsonObject answer = JsonParser.parseString(in.next()).getAsJsonObject();
            return answer.getAsJsonArray("response");
        }
    }
}
