package com.melranor.order;

import static com.melranor.AppRun.withText;
import static com.melranor.AppRun.current;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melranor.AppRun;
import com.melranor.activity.MainActivity;
import com.melranor.api.ApiClient;
import com.melranor.api.storage.KeyType;
import com.melranor.api.storage.KeyValueStorageImpl;
import com.melranor.screens.account.TextInputLayoutWithId;
import com.melranor8166.app.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/** What a user does on the screens of the cart, checkout and order history jobs. */
final class OrderUi {
    private OrderUi() {
    }

    /** The activity of the app last started, whose texts a failed wait shows. */
    static MainActivity last;

    /** This test's application (Robolectric makes a new one for each test). */
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A value the app keeps in its key-value storage. */
    static String stored(KeyType key) {
        return KeyValueStorageImpl.getInstance(app()).get(key, "");
    }

    /** A first start passed the user's way: start screens, the city from the list, login skipped. */
    static MainActivity startChoosingMoscow() throws Exception {
        MainActivity main = toLogin();
        click(main, "Пропустить");
        await(main, "LaunchFragment");
        return main;
    }

    /** A first start passed the user's way, logging in at the login that follows the city. */
    static MainActivity startLoggedIn(String login, String password) throws Exception {
        MainActivity main = toLogin();
        await(main, "LoginFragment");
        idle(() -> main.findViewById(R.id.password_text_input_layout) != null, "the login form");
        ((TextInputLayout) main.findViewById(R.id.simple_text_input_layout)).getEditText().setText(login);
        ((TextInputLayout) main.findViewById(R.id.password_text_input_layout)).getEditText().setText(password);
        main.findViewById(R.id.logInButton).performClick();
        await(main, "LaunchFragment");
        return main;
    }

    /** A first start up to the login: the start screens, then the city from the list. */
    private static MainActivity toLogin() throws Exception {
        MainActivity main = last = AppRun.start();
        click(main, "Далее");
        click(main, "Выбрать город");
        click(main, "Москва, Россия");
        return main;
    }

    /** A returning user: start screens seen and a region chosen on an earlier run. */
    static MainActivity startReturning() throws Exception {
        MainActivity main = last = AppRun.startReturning();
        if (view(main, "Пропустить") != null) {
            click(main, "Пропустить");
        }
        await(main, "LaunchFragment");
        return main;
    }

    static void idle(BooleanSupplier condition, String what) {
        if (!AppRun.idleUntil(condition, AppRun.WAIT)) {
            throw new AssertionError("waited for " + what + "; shown: " + AppRun.texts(last.getWindow().getDecorView()));
        }
    }

    static void await(MainActivity main, String fragment) {
        idle(() -> current(main) != null && current(main).getClass().getSimpleName().equals(fragment), fragment);
    }

    static View view(MainActivity main, String text) {
        return withText(main.getWindow().getDecorView(), text);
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
        // Lets the clicks that wait for their ripple run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    /** Taps a bottom bar tab and waits for its screen. */
    static void tab(MainActivity main, int index, String fragment) {
        AppRun.tab(main, index);
        await(main, fragment);
    }

    /** Puts one of a product shown in the catalog into the cart with its button (the config's stepper is off). */
    static void addFromCatalog(MainActivity main, String title) {
        idle(() -> {
            // The whole list laid out, as scrolling would show each row.
            View list = main.findViewById(R.id.listCatalogItems);
            if (list == null) {
                return false;
            }
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            return view(main, title) != null;
        }, title);
        row(main, title).findViewById(R.id.stepper_main_button).performClick();
        AppRun.idleUntil(() -> false, 300);
    }

    /** Taps the plus of a cart row the given number of times. */
    static void plus(MainActivity main, String title, int times) {
        for (int i = 0; i < times; i++) {
            idle(() -> view(main, title) != null, title);
            row(main, title).findViewById(R.id.stepper_plus_button).performClick();
            AppRun.idleUntil(() -> false, 300);
        }
    }

    private static View row(MainActivity main, String title) {
        View row = view(main, title);
        while (row.findViewById(R.id.stepper_plus_button) == null) {
            row = (View) row.getParent();
        }
        return row;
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

    /** The install the stand-in files this app's actions under: the app_id it sends, else its token header. */
    static String appId() {
        ApiClient api = ApiClient.getInstance();
        return api.getAppId() != null && !api.getAppId().isEmpty() ? api.getAppId() : api.getAppToken();
    }

    /** The orders the stand-in keeps for this app install, newest first, as its history action gives them. */
    static JsonArray standInOrders() throws Exception {
        String appId = appId();
        return post("{\"action\":\"GetOrderHistory\",\"app_id\":\"" + appId + "\",\"extra\":{\"offset\":0,\"limit\":50}}").getAsJsonArray("response");
    }

    /** An order for pickup paid in cash, made at the stand-in by an app install (and user) other than the app's own screens. */
    static String createOrder(String appId, String authToken, String region, String name, String... idCount) throws Exception {
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < idCount.length; i += 2) {
            items.append(i > 0 ? "," : "").append("{\"id\":\"").append(idCount[i]).append("\",\"count\":").append(idCount[i + 1]).append("}");
        }
        String point = region.equals("3") ? "p6" : "p1";
        return post("{\"action\":\"CreateOrder\",\"app_id\":\"" + appId + "\",\"auth_token\":\"" + authToken + "\",\"param\":{\"region\":{\"id\":\"" + region
                + "\"},\"order\":{\"items\":[" + items + "],\"deliveryType\":\"pickup\",\"paymentType\":{\"id\":\"cash\"},\"orderInfo\":{\"name\":\"" + name
                + "\",\"phone\":\"+79001112233\"},\"deliveryInfo\":[{\"title\":\"point\",\"value\":\"" + point + "\"}]}}}")
                .getAsJsonObject("response").get("num").getAsString();
    }

    private static JsonObject post(String body) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1/api").openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(http.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return JsonParser.parseString(in.next()).getAsJsonObject();
        }
    }
}
