package com.melranor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.room.Room;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melranor.AppDatabase;
import com.melranor.AppRun;
import com.melranor.activity.MainActivity;
import com.melranor.api.serializable_items.Region;
import com.melranor.screens.account.FieldCheckFragment;
import com.melranor.screens.account.LoginFragment;
import com.melranor.screens.account.PasswordRecoveryFragment;
import com.melranor.screens.account.ProfileFragment;
import com.melranor.screens.account.RegistrationFragment;
import com.melranor.screens.account.VerificationFragment;
import com.melranor.screens.main.LaunchFragment;
import com.melranor.screens.history.list.OrdersListFragment;
import com.melranor8166.app.R;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKServiceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import ru.ok.android.sdk.OkAuthActivity;
import stubserver.StubServer;

/** Login, registration, password recovery, profile and token refresh (jobs J17-J21) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private static final Random RANDOM = new Random();

    // ---- the jobs ----
    @Test
    public void debugSkip() throws Exception {
        MainActivity m = toLogin();
        System.out.println("DBG before " + current(m) + " view " + m.findViewById(R.id.skipButton) + " shown " + m.findViewById(R.id.skipButton).isShown());
        m.findViewById(R.id.skipButton).performClick();
        for (int i = 0; i < 10; i++) {
            AppRun.idleUntil(() -> false, 500);
            System.out.println("DBG " + i + " " + current(m) + " frags " + m.getSupportFragmentManager().getFragments() + " bs " + m.getSupportFragmentManager().getBackStackEntryCount());
        }
    }

    /** J17: at a first start the login follows the start screens; a password login opens the first tab. */
    @Test
    public void passwordLoginAtStartOpensTheFirstTab() throws Exception {
        MainActivity m = toLogin();
        type(m, "anna@example.com", "secret1");
        click(m, R.id.logInButton);
        await(() -> current(m) instanceof LaunchFragment);
        String token = prefs().getString("accessToken", null);
        assertEquals("Анна Смирнова", data(api("GET", "profile", token, null)).get("name").getAsString());
        assertTrue(Long.parseLong(prefs().getString("expireTime", "0")) > System.currentTimeMillis() / 1000);
    }

    /** J17 rules: a wrong password is refused with the stand-in's message and stores nothing; skip opens the app. */
    @Test
    public void wrongPasswordIsRefusedAndSkipOpensTheApp() throws Exception {
        MainActivity m = toLogin();
        type(m, "anna@example.com", "wrong-one");
        click(m, R.id.logInButton);
        await(() -> dialogText() != null);
        assertTrue(dialogText(), dialogText().contains("Неверный логин или пароль"));
        assertNull(prefs().getString("accessToken", null));
        ShadowDialog.getLatestDialog().dismiss();
        click(m, R.id.skipButton);
        await(() -> current(m) instanceof LaunchFragment);
        assertNull(prefs().getString("accessToken", null));
    }

    /**
     * J17 by phone: the code screen counts down before "send again"; a wrong and an expired code are refused, the
     * code sent again logs in and the profile opens.
     */
    @Test
    public void phoneLoginWithCodeCountdownAndResend() throws Exception {
        MainActivity m = toLogin();
        clickText(m, "Войти по номеру телефона");
        await(() -> current(m) instanceof LoginFragment && inputs(current(m).requireView(), new ArrayList<>()).size() == 1);
        String phone = newPhone();
        type(m, phone);
        click(m, R.id.logInButton);
        await(() -> current(m) instanceof VerificationFragment && current(m).getView() != null);
        String first = server().lastCode();
        assertTrue(m.findViewById(R.id.timeTextView).isShown());
        assertFalse(m.findViewById(R.id.sendAgainButton).isEnabled());
        type(m, first.equals("0000") ? "1111" : "0000");
        click(m, R.id.sendButton);
        awaitToast("Неверный код");
        server().advanceClock(601);
        type(m, first);
        click(m, R.id.sendButton);
        awaitToast("Код устарел");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        click(m, R.id.sendAgainButton);
        await(() -> !first.equals(server().lastCode()));
        type(m, server().lastCode());
        click(m, R.id.sendButton);
        await(() -> current(m) instanceof ProfileFragment);
        assertEquals("+" + phone, data(api("GET", "profile", prefs().getString("accessToken", null), null)).get("phone").getAsString());
    }

    /** J18: the stand-in's form, the value check of the phone, its code, then the profile of the new user. */
    @Test
    public void registrationWithValueCheckAndCodeOpensTheProfile() throws Exception {
        MainActivity m = toLogin();
        click(m, R.id.registrationButton);
        await(() -> current(m) instanceof RegistrationFragment && inputs(current(m).requireView(), new ArrayList<>()).size() == 6);
        assertEquals("Имя", inputs(current(m).requireView(), new ArrayList<>()).get(0).getHint().toString());
        String phone = newPhone();
        type(m, "Пётр", phone, "p" + phone + "@example.com", "secret12");
        click(m, R.id.signUpButton);
        await(() -> current(m) instanceof FieldCheckFragment && current(m).getView() != null);
        assertEquals(phone, type(m).get(0).getEditText().getText().toString());
        click(m, R.id.proceedButton);
        await(() -> current(m) instanceof VerificationFragment && current(m).getView() != null);
        type(m, server().lastCode());
        click(m, R.id.sendButton);
        await(() -> current(m) instanceof ProfileFragment && AppRun.texts(current(m).requireView()).contains("Пётр"));
        JsonObject profile = data(api("GET", "profile", prefs().getString("accessToken", null), null));
        assertEquals("Пётр", profile.get("name").getAsString());
        assertEquals("+" + phone, profile.get("phone").getAsString());
    }

    /** J18 rules: a required field left empty is marked before sending; the stand-in's field errors land on their fields. */
    @Test
    public void registrationFieldErrorsShowOnTheirFields() throws Exception {
        MainActivity m = toLogin();
        click(m, R.id.registrationButton);
        await(() -> current(m) instanceof RegistrationFragment && inputs(current(m).requireView(), new ArrayList<>()).size() == 6);
        List<TextInputLayout> in = type(m, "", newPhone(), "anna@example.com", "secret12");
        click(m, R.id.signUpButton);
        assertTrue(in.get(0).getError() != null && current(m) instanceof RegistrationFragment);
        type(m, "Ольга");
        click(m, R.id.signUpButton);
        await(() -> current(m) instanceof FieldCheckFragment && current(m).getView() != null);
        click(m, R.id.proceedButton);
        await(() -> current(m) instanceof RegistrationFragment && current(m).getView() != null
                && inputs(current(m).requireView(), new ArrayList<>()).get(2).getError() != null);
        assertEquals("Этот e-mail уже зарегистрирован", inputs(current(m).requireView(), new ArrayList<>()).get(2).getError().toString());
        assertNull(prefs().getString("accessToken", null));
    }

    /** J19: the stand-in's recovery form; an unknown login gets its refusal, a known one the message and a new password. */
    @Test
    public void passwordRecoveryShowsTheStandInsMessage() throws Exception {
        String[] user = newUser("Ирина");
        MainActivity m = toLogin();
        click(m, R.id.recoveryButton);
        await(() -> current(m) instanceof PasswordRecoveryFragment && inputs(current(m).requireView(), new ArrayList<>()).size() == 1);
        type(m, "nobody@example.com");
        click(m, R.id.sendButton);
        await(() -> dialogText() != null && dialogText().contains("Пользователь не найден"));
        ShadowDialog.getLatestDialog().dismiss();
        type(m, user[1]);
        click(m, R.id.sendButton);
        await(() -> dialogText() != null && dialogText().contains("Новый пароль отправлен на +" + user[0]));
        assertEquals("ERROR", api("POST", "login", null, "{\"login\":\"" + user[1] + "\",\"password\":\"" + user[2] + "\"}").get("status").getAsString());
    }

    /**
     * J20: skipped at start, the menu's profile item asks for a login and then shows the cabinet rows, kept in Room;
     * the name is edited and saved, a phone change is confirmed by code (NEED_VER), and a link row runs its action.
     */
    @Test
    public void profileShowsCabinetRowsAndSavesEdits() throws Exception {
        String[] user = newUser("Мария Иванова");
        MainActivity m = loggedInProfile(user);
        List<String> texts = AppRun.texts(current(m).requireView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Бонусы", "Карта покупателя", "История заказов", "Мария\nИванова")));
        assertEquals("Мария Иванова", db().getAccountDao().getCabinetProfileResponseSimple().name);
        click(m, R.id.accountImageView);
        await(() -> current(m) instanceof ProfileFragment && inputs(current(m).requireView(), new ArrayList<>()).size() > 1);
        type(m, "Мария Петрова");
        click(m, R.id.saveButton);
        String token = prefs().getString("accessToken", null);
        await(() -> "Мария Петрова".equals(name(token)));
        String phone = newPhone();
        type(m, null, "+" + phone);
        click(m, R.id.saveButton);
        await(() -> current(m) instanceof VerificationFragment && current(m).getView() != null);
        type(m, server().lastCode());
        click(m, R.id.sendButton);
        await(() -> current(m) instanceof ProfileFragment && byText(current(m).requireView(), "История заказов") != null);
        assertEquals("+" + phone, data(api("GET", "profile", prefs().getString("accessToken", null), null)).get("phone").getAsString());
        clickText(current(m).requireView(), "История заказов");
        await(() -> current(m) instanceof OrdersListFragment);
    }

    /** J20: a photo from the camera is uploaded and deleted; logout clears the tokens and the stored profile. */
    @Test
    public void photoUploadDeleteAndLogout() throws Exception {
        MainActivity m = loggedInProfile(newUser("Олег"));
        String token = prefs().getString("accessToken", null);
        click(m, R.id.accountImageView);
        await(() -> current(m) instanceof ProfileFragment && inputs(current(m).requireView(), new ArrayList<>()).size() > 1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(m, R.id.accountImageView);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.makePhotoView).performClick();
        Intent camera = shadowOf(m).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Intent shot = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        shadowOf(m).receiveResult(camera, Activity.RESULT_OK, shot);
        await(() -> photo(token) != null);
        click(m, R.id.accountImageView);
        await(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.deleteView).isShown());
        ShadowDialog.getLatestDialog().findViewById(R.id.deleteView).performClick();
        await(() -> photo(token) == null);
        m.onBackPressed();
        await(() -> current(m) instanceof ProfileFragment && m.findViewById(R.id.appToolbar) != null);
        ((Toolbar) m.findViewById(R.id.appToolbar)).getMenu().performIdentifierAction(R.id.action_exit, 0);
        await(() -> dialogText() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> current(m) instanceof LoginFragment);
        assertNull(prefs().getString("accessToken", null));
        assertNull(prefs().getString("refreshToken", null));
        assertNull(db().getAccountDao().getCabinetProfileResponseSimple());
        assertEquals("NEED_AUTH", api("GET", "profile", token, null).get("status").getAsString());
    }

    /**
     * J21: an expired access token is refreshed at the stand-in for the shop calls at start and before the profile's
     * calls; a refused refresh clears the tokens, and the stand-in's NEED_AUTH leads to the login.
     */
    @Test
    public void expiredTokenIsRefreshedOrLeadsToLogin() throws Exception {
        String[] user = newUser("Тимур");
        JsonObject tokens = data(api("POST", "login", null, "{\"login\":\"" + user[1] + "\",\"password\":\"" + user[2] + "\"}"));
        prefs().edit().putBoolean("START_SCREENS", true).putString("accessToken", tokens.get("accessToken").getAsString())
                .putString("refreshToken", tokens.get("refreshToken").getAsString()).putString("expireTime", "1").commit();
        AppDatabase base = db();
        Region region = new Region();
        region.id = "1";
        region.title = "Москва";
        region.isAppRegion = true;
        base.getApplicationDao().insertRegion(region);
        base.close();
        MainActivity m = shown = AppRun.start();
        await(() -> Long.parseLong(prefs().getString("expireTime", "0")) > 1);
        assertNotEquals(tokens.get("accessToken").getAsString(), prefs().getString("accessToken", null));
        prefs().edit().putString("expireTime", "1").commit();
        openProfileFromMenu(m);
        await(() -> current(m) instanceof ProfileFragment && AppRun.texts(current(m).requireView()).contains("Тимур"));
        assertTrue(Long.parseLong(prefs().getString("expireTime", "0")) > 1);
        prefs().edit().putString("expireTime", "1").putString("refreshToken", "ref-unknown").commit();
        m.onBackPressed();
        openProfileFromMenu(m);
        await(() -> current(m) instanceof LoginFragment);
        assertNull(prefs().getString("accessToken", null));
    }

    /** J17 social: the VK button starts the VK SDK's login; the token the SDK hands back logs in at the stand-in. */
    @Test
    public void vkLoginSendsTheSdkTokenToTheStandIn() throws Exception {
        MainActivity m = toLogin();
        ((ViewGroup) m.findViewById(R.id.netLayout)).getChildAt(0).performClick();
        Intent sdk = shadowOf(m).getNextStartedActivityForResult().intent;
        assertEquals(VKServiceActivity.class.getName(), sdk.getComponent().getClassName());
        VKAccessToken token = VKAccessToken.tokenFromUrlString("access_token=vk-" + newPhone() + "&user_id=" + newPhone() + "&expires_in=0");
        Method replace = VKAccessToken.class.getDeclaredMethod("replaceToken", Context.class, VKAccessToken.class);
        replace.setAccessible(true);
        replace.invoke(null, m, token);
        shadowOf(m).receiveResult(sdk, Activity.RESULT_OK, new Intent());
        await(() -> current(m) instanceof LaunchFragment);
        assertEquals("Пользователь vkontakte", name(prefs().getString("accessToken", null)));
    }

    /** J17 social: the OK button starts the OK SDK's login; the token in its answer logs in at the stand-in. */
    @Test
    public void okLoginSendsTheSdkTokenToTheStandIn() throws Exception {
        MainActivity m = toLogin();
        ((ViewGroup) m.findViewById(R.id.netLayout)).getChildAt(1).performClick();
        Intent sdk = shadowOf(m).getNextStartedActivityForResult().intent;
        assertEquals(OkAuthActivity.class.getName(), sdk.getComponent().getClassName());
        shadowOf(m).receiveResult(sdk, Activity.RESULT_OK, new Intent().putExtra("access_token", "ok-" + newPhone()).putExtra("session_secret_key", "s"));
        await(() -> current(m) instanceof LaunchFragment);
        assertEquals("Пользователь ok", name(prefs().getString("accessToken", null)));
    }

    // ---- helpers ----

    /** A new user registered and confirmed at the stand-in through its API: {phone, e-mail, password}. */
    static String[] newUser(String name) throws Exception {
        String phone = newPhone(), email = "u" + phone + "@example.com", password = "pw-" + phone;
        api("POST", "registration", null, "{\"name\":\"" + name + "\",\"phone\":\"" + phone + "\",\"email\":\"" + email + "\",\"password\":\"" + password + "\"}");
        api("POST", "verification", null, "{\"code\":\"" + server().lastCode() + "\",\"field_id\":\"phone\",\"value\":\"" + phone + "\"}");
        return new String[]{phone, email, password};
    }

    static String newPhone() {
        return "79" + (100000000 + RANDOM.nextInt(900000000));
    }

    /** Skips the login at start, opens the menu's profile item, logs in there and waits for the cabinet. */
    static MainActivity loggedInProfile(String[] user) throws Exception {
        MainActivity m = toLogin();
        click(m, R.id.skipButton);
        await(() -> current(m) instanceof LaunchFragment);
        openProfileFromMenu(m);
        await(() -> current(m) instanceof LoginFragment && current(m).getView() != null);
        type(m, user[1], user[2]);
        click(m, R.id.logInButton);
        await(() -> current(m) instanceof ProfileFragment && AppRun.texts(current(m).requireView()).contains("Бонусы"));
        return m;
    }

    static void openProfileFromMenu(MainActivity m) {
        clickText(m, "Ещё");
        clickText(m, "Бонусная программа");
    }

    static void awaitToast(String text) {
        await(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith(text));
    }

    static AppDatabase db() {
        return Room.databaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase.class, "app_database").allowMainThreadQueries().build();
    }

    static JsonObject data(JsonObject answer) {
        return answer.getAsJsonObject("data");
    }

    /** The name the stand-in holds for the user of the token. */
    static String name(String token) {
        try {
            return data(api("GET", "profile", token, null)).get("name").getAsString();
        } catch (Exception e) {
            return null;
        }
    }

    /** The avatar URL the stand-in gives in the profile of the user of the token, or null. */
    static String photo(String token) {
        try {
            JsonObject name = data(api("GET", "profile", token, null)).getAsJsonArray("fields").get(0).getAsJsonObject();
            return name.has("image") ? name.get("image").getAsString() : null;
        } catch (Exception e) {
            return "unknown";
        }
    }

    /** Starts the app and passes the start screens as a user does: next, choose a city, Moscow; the login follows. */
    static MainActivity toLogin() throws Exception {
        MainActivity m = shown = AppRun.start();
        clickText(m, "Далее");
        clickText(m, "Выбрать город");
        clickText(m, "Москва");
        await(() -> current(m) instanceof LoginFragment && current(m).getView() != null);
        return m;
    }

    static Fragment current(MainActivity m) {
        return m.getSupportFragmentManager().findFragmentById(R.id.fragmentPlaceholder);
    }

    static MainActivity shown;

    static void await(BooleanSupplier condition) {
        if (!AppRun.idleUntil(condition, 20000)) {
            throw new AssertionError("timed out on " + current(shown) + " " + AppRun.texts(shown.getWindow().getDecorView()) + " dialog " + dialogText());
        }
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static View byText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(text)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = byText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Clicks the view showing the text (or its nearest clickable parent), once it shows. */
    static void clickText(MainActivity m, String text) {
        clickText(m.getWindow().getDecorView(), text);
    }

    static void clickText(View root, String text) {
        View[] v = new View[1];
        await(() -> (v[0] = byText(root, text)) != null);
        while (!v[0].hasOnClickListeners()) v[0] = (View) v[0].getParent();
        v[0].performClick();
    }

    static void click(MainActivity m, int id) {
        await(() -> m.findViewById(id) != null && m.findViewById(id).isShown() && m.findViewById(id).isEnabled());
        m.findViewById(id).performClick();
    }

    /** The text inputs under a view, in order. */
    static List<TextInputLayout> inputs(View v, List<TextInputLayout> out) {
        if (v instanceof TextInputLayout && v.isShown()) out.add((TextInputLayout) v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) inputs(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    /** Types the values into the current screen's inputs, first to last; null skips one. */
    static List<TextInputLayout> type(MainActivity m, String... values) {
        List<TextInputLayout> in = inputs(current(m).requireView(), new ArrayList<>());
        for (int i = 0; i < values.length; i++) if (values[i] != null) in.get(i).getEditText().setText(values[i]);
        return in;
    }

    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? null : String.join("|", AppRun.texts(d.getWindow().getDecorView()));
    }

    static StubServer server() {
        try {
            return StubServer.startOnce();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One call to the stand-in's account API, as the app makes it; the answer's JSON. */
    static JsonObject api(String method, String path, String token, String body) throws Exception {
        server();
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1/cabinet/" + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Content-Type", "application/json");
        if (token != null) c.setRequestProperty("Authorization", token);
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return JsonParser.parseString(s.hasNext() ? s.next() : "{}").getAsJsonObject();
        }
    }
}
