package com.melranor.account;

import static com.melranor.AppRun.current;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import com.melranor.activity.NetworkActivity;
import com.melranor.screens.account.FieldCheckFragment;
import com.melranor.screens.account.LoginFragment;
import com.melranor.screens.account.PasswordRecoveryFragment;
import com.melranor.screens.account.ProfileFragment;
import com.melranor.screens.account.RegistrationFragment;
import com.melranor.screens.account.VerificationFragment;
import com.melranor.screens.main.LaunchFragment;
import com.melranor.screens.history.list.OrdersListFragment;
import com.melranor8166.app.R;
import com.facebook.FacebookActivity;
import com.facebook.login.SdkResult;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKServiceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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

/** Login, registration, password recovery, profile and token refresh against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class AccountTest {
    private static final Random RANDOM = new Random();
    private static MainActivity shown;

    /** At a first start the login follows the start screens; a password login opens the first tab. */
    @Test
    public void passwordLoginAtStartOpensTheFirstTab() throws Exception {
        MainActivity m = toLogin();
        type(m, "anna@example.com", "secret1");
        click(m, R.id.logInButton);
        screen(m, LaunchFragment.class);
        assertEquals("Анна Смирнова", profile(token()).get("name").getAsString());
    }

    /** Switching to the phone form and back at start keeps the start's login, which opens the first tab. */
    @Test
    public void switchingTheLoginFormAtStartKeepsTheStartLogin() throws Exception {
        MainActivity m = toLogin();
        for (String form : new String[]{"PHONE_LOGIN", "LOGIN_PHONE"}) {
            Fragment before = current(m);
            click(m, R.id.switchLogInFormType);
            await(() -> current(m) != before && view(m) != null && form.equals(current(m).requireArguments().getString("login form type")));
        }
        type(m, "anna@example.com", "secret1");
        click(m, R.id.logInButton);
        screen(m, LaunchFragment.class);
    }

    /** A wrong password gets the stand-in's refusal and stores nothing; "skip" opens the app. */
    @Test
    public void wrongPasswordIsRefusedAndSkipOpensTheApp() throws Exception {
        MainActivity m = toLogin();
        type(m, "anna@example.com", "wrong-one");
        click(m, R.id.logInButton);
        awaitDialog("Неверный логин или пароль");
        assertNull(token());
        dialog().dismiss();
        click(m, R.id.skipButton);
        screen(m, LaunchFragment.class);
        assertNull(token());
    }

    /** By phone: a countdown before "send again"; a wrong and an expired code are refused, the new one logs in. */
    @Test
    public void phoneLoginWithCodeCountdownAndResend() throws Exception {
        MainActivity m = toLogin();
        clickText(decor(m), "Войти по номеру телефона");
        await(() -> current(m) instanceof LoginFragment && type(m).size() == 1);
        String phone = newPhone();
        type(m, phone);
        click(m, R.id.logInButton);
        screen(m, VerificationFragment.class);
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
        screen(m, ProfileFragment.class);
        assertEquals("+" + phone, profile(token()).get("phone").getAsString());
    }

    /** The stand-in's form, the value check of the phone, its code, then the profile of the new user. */
    @Test
    public void registrationWithValueCheckAndCodeOpensTheProfile() throws Exception {
        MainActivity m = toRegistration();
        assertEquals("Имя", type(m).get(0).getHint().toString());
        String phone = newPhone();
        type(m, "Пётр", phone, "p" + phone + "@example.com", "secret12");
        click(m, R.id.signUpButton);
        screen(m, FieldCheckFragment.class);
        assertEquals(phone, type(m).get(0).getEditText().getText().toString());
        click(m, R.id.proceedButton);
        screen(m, VerificationFragment.class);
        type(m, server().lastCode());
        click(m, R.id.sendButton);
        await(() -> current(m) instanceof ProfileFragment && texts(m).contains("Пётр"));
        JsonObject profile = profile(token());
        assertEquals("Пётр", profile.get("name").getAsString());
        assertEquals("+" + phone, profile.get("phone").getAsString());
    }

    /**
     * A required field left empty is marked and nothing is sent; a registration sent offline is sent again
     * when the network screen comes back OK, and the stand-in's field errors land on their fields.
     */
    @Test
    public void registrationFieldErrorsShowOnTheirFields() throws Exception {
        MainActivity m = toRegistration();
        List<TextInputLayout> in = type(m, "", newPhone(), "anna@example.com", "secret12");
        click(m, R.id.signUpButton);
        assertTrue(in.get(0).getError() != null && current(m) instanceof RegistrationFragment);
        type(m, "Ольга");
        click(m, R.id.signUpButton);
        screen(m, FieldCheckFragment.class);
        Intent network = offline(m, () -> click(m, R.id.proceedButton));
        shadowOf(m).receiveResult(network, Activity.RESULT_OK, null);
        await(() -> current(m) instanceof RegistrationFragment && type(m).size() == 6 && type(m).get(2).getError() != null);
        assertEquals("Этот e-mail уже зарегистрирован", type(m).get(2).getError().toString());
        assertNull(token());
    }

    /** The stand-in's form; a request sent offline goes again after the network screen; refusal, then its message. */
    @Test
    public void passwordRecoveryShowsTheStandInsMessage() throws Exception {
        String[] user = newUser("Ирина");
        MainActivity m = toLogin();
        click(m, R.id.recoveryButton);
        await(() -> current(m) instanceof PasswordRecoveryFragment && type(m).size() == 1);
        type(m, "nobody@example.com");
        Intent network = offline(m, () -> click(m, R.id.sendButton));
        shadowOf(m).receiveResult(network, Activity.RESULT_OK, null);
        awaitDialog("Пользователь не найден");
        dialog().dismiss();
        type(m, user[1]);
        click(m, R.id.sendButton);
        awaitDialog("Новый пароль отправлен на +" + user[0]);
        assertEquals("ERROR", api("POST", "login", null, "{\"login\":\"" + user[1] + "\",\"password\":\"" + user[2] + "\"}").get("status").getAsString());
    }

    /**
     * Skipped at start, the menu's profile item asks for a login, then shows the cabinet rows, kept in Room; the
     * name is edited and saved, a phone change is confirmed by code (NEED_VER), and a link row runs its action.
     */
    @Test
    public void profileShowsCabinetRowsAndSavesEdits() throws Exception {
        MainActivity m = loggedInProfile(newUser("Мария Иванова"));
        List<String> texts = texts(m);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Мария\nИванова", "Бонусы: 0", "Бонусная карта", "Избранное")));
        assertEquals("Мария Иванова", db().getAccountDao().getCabinetProfileResponseSimple().name);
        click(m, R.id.accountImageView);
        await(() -> current(m) instanceof ProfileFragment && type(m).size() > 1);
        type(m, "Мария Петрова");
        click(m, R.id.saveButton);
        String token = token();
        await(() -> !m.findViewById(R.id.saveLayout).isShown() && "Мария Петрова".equals(profile(token).get("name").getAsString()));
        String phone = newPhone();
        type(m, null, "+" + phone);
        click(m, R.id.saveButton);
        screen(m, VerificationFragment.class);
        type(m, server().lastCode());
        click(m, R.id.sendButton);
        await(() -> current(m) instanceof ProfileFragment && texts(m).contains("История заказов"));
        assertEquals("+" + phone, profile(token()).get("phone").getAsString());
        clickText(view(m), "История заказов");
        screen(m, OrdersListFragment.class);
    }

    /**
     * In the profile editor a camera photo is uploaded, after refreshing the run-out token, and deleted; logout
     * clears the tokens and the stored profile.
     */
    @Test
    public void photoUploadDeleteAndLogout() throws Exception {
        MainActivity m = loggedInProfile(newUser("Олег"));
        click(m, R.id.accountImageView);
        await(() -> current(m) instanceof ProfileFragment && type(m).size() > 1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(m, R.id.accountImageView);
        awaitDialog("");
        dialog().findViewById(R.id.makePhotoView).performClick();
        Intent camera = shadowOf(m).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        String stale = token();
        server().advanceClock(3601); // the access token has run out, at the stand-in and in the app
        prefs().edit().putString("expireTime", "1").commit();
        shadowOf(m).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        await(() -> !stale.equals(token()) && photo(token()) != null);
        String token = token();
        await(() -> { // the dialog offers "delete" once the app shows the uploaded photo
            dialog().dismiss();
            m.findViewById(R.id.accountImageView).performClick();
            return dialog().findViewById(R.id.deleteView).isShown();
        });
        dialog().findViewById(R.id.deleteView).performClick();
        await(() -> photo(token) == null);
        ((Toolbar) m.findViewById(R.id.appToolbar)).getMenu().performIdentifierAction(R.id.action_exit, 0);
        awaitDialog("");
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        screen(m, LoginFragment.class);
        assertNull(token());
        assertNull(prefs().getString("refreshToken", null));
        assertNull(db().getAccountDao().getCabinetProfileResponseSimple());
        assertEquals("NEED_AUTH", api("GET", "profile", token, null).get("status").getAsString());
    }

    /**
     * An expired access token is refreshed at the stand-in by a shop call, and before the profile's calls; a
     * refused refresh clears the tokens, and the stand-in's NEED_AUTH then leads to the login.
     */
    @Test
    public void expiredTokenIsRefreshedOrLeadsToLogin() throws Exception {
        String[] user = newUser("Тимур");
        MainActivity m = toLogin();
        type(m, user[1], user[2]);
        click(m, R.id.logInButton);
        screen(m, LaunchFragment.class);
        await(() -> expires() > 1 && token() != null);
        String first = token();
        prefs().edit().putString("expireTime", "1").commit();
        AppRun.tab(m, 1);
        await(() -> !first.equals(token()));
        assertTrue(expires() > 1);
        AppRun.tab(m, 4);
        await(() -> texts(m).contains("Бонусная программа"));
        prefs().edit().putString("expireTime", "1").commit();
        clickText(decor(m), "Бонусная программа");
        await(() -> current(m) instanceof ProfileFragment && texts(m).contains("Тимур"));
        assertTrue(expires() > 1);
        AppRun.tab(m, 4);
        await(() -> texts(m).contains("Бонусная программа"));
        prefs().edit().putString("expireTime", "1").putString("refreshToken", "ref-unknown").commit();
        clickText(decor(m), "Бонусная программа");
        screen(m, LoginFragment.class);
        assertNull(token());
    }

    /** The VK button starts the VK SDK's login; the token the SDK hands back logs in at the stand-in. */
    @Test
    public void vkLoginSendsTheSdkTokenToTheStandIn() throws Exception {
        MainActivity m = toLogin();
        Intent sdk = startSocialLogin(m, 0, VKServiceActivity.class);
        // What the SDK's activity does with the token it got, before it finishes with RESULT_OK
        Method replace = VKAccessToken.class.getDeclaredMethod("replaceToken", Context.class, VKAccessToken.class);
        replace.setAccessible(true);
        replace.invoke(null, m, VKAccessToken.tokenFromUrlString("access_token=vk-" + newPhone() + "&user_id=" + newPhone() + "&expires_in=0"));
        finishSocialLogin(m, sdk, new Intent(), "vkontakte");
    }

    /** The OK button starts the OK SDK's login; the token in its answer logs in at the stand-in. */
    @Test
    public void okLoginSendsTheSdkTokenToTheStandIn() throws Exception {
        MainActivity m = toLogin();
        Intent sdk = startSocialLogin(m, 1, OkAuthActivity.class);
        finishSocialLogin(m, sdk, new Intent().putExtra("access_token", "ok-" + newPhone()).putExtra("session_secret_key", "s"), "ok");
    }

    /** The Facebook button starts the Facebook SDK's login; the token in its result logs in at the stand-in. */
    @Test
    public void facebookLoginSendsTheSdkTokenToTheStandIn() throws Exception {
        MainActivity m = toLogin();
        Intent sdk = startSocialLogin(m, 2, FacebookActivity.class);
        finishSocialLogin(m, sdk, SdkResult.success("fb-" + newPhone(), newPhone()), "facebook");
    }

    // ---- helpers ----

    /** Taps the login screen's social button at the index and returns the login it starts, checked to be the SDK's. */
    static Intent startSocialLogin(MainActivity m, int index, Class<?> sdkActivity) {
        ((ViewGroup) m.findViewById(R.id.netLayout)).getChildAt(index).performClick();
        Intent sdk = shadowOf(m).getNextStartedActivityForResult().intent;
        assertEquals(sdkActivity.getName(), sdk.getComponent().getClassName());
        return sdk;
    }

    /** Hands the SDK's result back to the app; the stand-in's new user of that network is then logged in. */
    static void finishSocialLogin(MainActivity m, Intent sdk, Intent result, String network) throws Exception {
        shadowOf(m).receiveResult(sdk, Activity.RESULT_OK, result);
        screen(m, LaunchFragment.class);
        assertEquals("Пользователь " + network, profile(token()).get("name").getAsString());
    }

    /** Starts the app and passes the start screens as a user does: next, choose a city, Moscow; the login follows. */
    static MainActivity toLogin() throws Exception {
        MainActivity m = shown = AppRun.start();
        clickText(decor(m), "Далее");
        clickText(decor(m), "Выбрать город");
        clickText(decor(m), "Москва");
        screen(m, LoginFragment.class);
        return m;
    }

    static MainActivity toRegistration() throws Exception {
        MainActivity m = toLogin();
        click(m, R.id.registrationButton);
        await(() -> current(m) instanceof RegistrationFragment && type(m).size() == 6);
        return m;
    }

    /** Skips the login at start, opens the menu's profile item, logs in there and waits for the cabinet rows. */
    static MainActivity loggedInProfile(String[] user) throws Exception {
        MainActivity m = toLogin();
        click(m, R.id.skipButton);
        screen(m, LaunchFragment.class);
        AppRun.tab(m, 4);
        clickText(decor(m), "Бонусная программа");
        screen(m, LoginFragment.class);
        type(m, user[1], user[2]);
        click(m, R.id.logInButton);
        await(() -> current(m) instanceof ProfileFragment && texts(m).contains("История заказов"));
        return m;
    }

    /** Runs the action offline; returns the intent of the network screen that the app opened for a result. */
    static Intent offline(MainActivity m, Runnable action) {
        ShadowConnectivityManager cm = shadowOf(m.getSystemService(ConnectivityManager.class));
        NetworkInfo online = m.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        cm.setActiveNetworkInfo(null);
        action.run();
        Intent[] started = new Intent[1];
        await(() -> {
            for (ShadowActivity.IntentForResult r; (r = shadowOf(m).getNextStartedActivityForResult()) != null; ) {
                if (r.intent.getComponent().getClassName().equals(NetworkActivity.class.getName())) started[0] = r.intent;
            }
            return started[0] != null;
        });
        cm.setActiveNetworkInfo(online);
        return started[0];
    }

    static View decor(MainActivity m) {
        return m.getWindow().getDecorView();
    }

    static View view(MainActivity m) {
        return current(m) == null ? null : current(m).getView();
    }

    static List<String> texts(MainActivity m) {
        return view(m) == null ? new ArrayList<>() : AppRun.texts(view(m));
    }

    /** Idles the main looper, its clock moving on (delayed posts run too), until the condition holds. */
    static void await(BooleanSupplier condition) {
        if (!AppRun.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        }, AppRun.WAIT)) {
            throw new AssertionError("timed out on " + current(shown) + " " + AppRun.texts(shown.getWindow().getDecorView()));
        }
    }

    static void awaitToast(String text) {
        await(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith(text));
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static void awaitDialog(String text) {
        await(() -> dialog() != null && dialog().isShowing() && String.join("|", AppRun.texts(dialog().getWindow().getDecorView())).contains(text));
    }

    static void screen(MainActivity m, Class<?> type) {
        await(() -> type.isInstance(current(m)) && view(m) != null);
    }

    static String token() {
        return prefs().getString("accessToken", null);
    }

    static long expires() {
        return Long.parseLong(prefs().getString("expireTime", "0"));
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static AppDatabase db() {
        return Room.databaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase.class, "app_database").allowMainThreadQueries().build();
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

    /** Clicks the view showing the text, or its nearest clickable parent. */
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

    static List<TextInputLayout> inputs(View v, List<TextInputLayout> out) {
        if (v instanceof TextInputLayout && v.isShown()) out.add((TextInputLayout) v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) inputs(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    /** Types the values into the screen's inputs in order (null skips one); returns the inputs. */
    static List<TextInputLayout> type(MainActivity m, String... values) {
        List<TextInputLayout> in = view(m) == null ? new ArrayList<>() : inputs(view(m), new ArrayList<>());
        for (int i = 0; i < values.length; i++) if (values[i] != null) in.get(i).getEditText().setText(values[i]);
        return in;
    }

    static StubServer server() {
        try {
            return StubServer.startOnce();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static String newPhone() {
        return "79" + (100000000 + RANDOM.nextInt(900000000));
    }

    /** A user registered and confirmed through the stand-in's API: {phone, e-mail, password}. */
    static String[] newUser(String name) throws Exception {
        String phone = newPhone(), email = "u" + phone + "@example.com", password = "pw-" + phone;
        api("POST", "registration", null, "{\"name\":\"" + name + "\",\"phone\":\"" + phone + "\",\"email\":\"" + email + "\",\"password\":\"" + password + "\"}");
        api("POST", "verification", null, "{\"code\":\"" + server().lastCode() + "\",\"field_id\":\"phone\",\"value\":\"" + phone + "\"}");
        return new String[]{phone, email, password};
    }

    /** The profile the stand-in gives for the token (its "data"). */
    static JsonObject profile(String token) {
        try {
            return api("GET", "profile", token, null).getAsJsonObject("data");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String photo(String token) {
        JsonObject name = profile(token).getAsJsonArray("fields").get(0).getAsJsonObject();
        return name.has("image") ? name.get("image").getAsString() : null;
    }

    /** A call to the stand-in's account API. */
    static JsonObject api(String method, String path, String token, String body) throws Exception {
        server();
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1/cabinet/" + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) c.setRequestProperty("Authorization", token);
        if (body != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseString(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next()).getAsJsonObject();
    }
}
