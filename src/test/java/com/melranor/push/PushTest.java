/*
 * Robolectric tests of the push path and of two start-up records, run against the StubServer's
 * HTTP endpoints. Data messages go straight to a freshly created MelranorFirebaseMS. The
 * notification it posts is read from the shadow NotificationManager, and its PendingIntent is sent
 * and replayed on the running activity. Effects on the server side are read from the StubServer's
 * shop state by reflection and polled. The profile update worker is followed through WorkManager
 * by its tag until it finishes, which relies on the network validated before each test.
 */
package com.melranor.push;

import static com.melranor.AppRun.current;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.fragment.app.Fragment;
import androidx.room.Room;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melranor.AppDatabase;
import com.melranor.AppRun;
import com.melranor.activity.MainActivity;
import com.melranor.cabinet_api.models.response.CabinetProfileResponse;
import com.melranor.push_logic.MelranorFirebaseMS;
import com.melranor.push_logic.ProfileUpdateWorker;
import com.melranor.screens.main.LaunchFragment;
import com.melranor.screens.web.WebStaticFragment;
import com.melranor.web.WebPagesTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;

import stubserver.StubServer;

/** Push token, push messages and their notification, the profile update worker. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The device's network validated, as WorkManager's CONNECTED constraint requires from API 26. */
    @Before
    public void validatedNetwork() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities validated = ShadowNetworkCapabilities.newInstance();
        shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // JUnit runs this before every test; the capability is put on whichever network is active,
        // so the profile worker's connectivity constraint can be met.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), validated);
    }

    /** The host hands a data message to the app's messaging service. */
    static MelranorFirebaseMS deliver(String... keyValues) {
        Bundle data = new Bundle();
        // Arguments are read as key, value pairs; an odd count leaves the last key without a value
        // and throws an index error.
        for (int i = 0; i < keyValues.length; i += 2) data.putString(keyValues[i], keyValues[i + 1]);
        // Each delivery builds and creates a new service instance, then calls onMessageReceived
        // directly.
        MelranorFirebaseMS service = Robolectric.buildService(MelranorFirebaseMS.class).create().get();
        service.onMessageReceived(new RemoteMessage(data));
        return service;
    }

    /** The notification the push shows, and its tap as Android performs it on the running app (singleTask). */
    Notification tap(MainActivity main) throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 0 is read; the first test asserts the second push's title there, so a
        // later push takes that id over from an earlier one.
        Notification shown = shadowOf(manager).getNotification(0);
        PendingIntent tap = shown.contentIntent;
        // Sending the PendingIntent only records the activity start under Robolectric, so the
        // recorded intent is replayed on the running activity through onNewIntent.
        tap.send();
        Intent started = shadowOf(app).getNextStartedActivity();
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, started);
        return shown;
    }

    /** A field of the stand-in's shop state. */
    @SuppressWarnings("unchecked")
    static <T> T standIn(String name) throws Exception {
        Field shop = StubServer.class.getDeclaredField("shop");
        shop.setAccessible(true);
        // startOnce returns the server instance, whose private shop field holds the state; the
        // named field is then read off that state.
        Object state = shop.get(StubServer.startOnce());
        Field field = state.getClass().getDeclaredField(name);
        field.setAccessible(true);
        // The tests poll the object returned here, relying on the server adding to that same
        // object as requests arrive.
        return (T) field.get(state);
    }

    @Test
    public void pushNotificationTapReportsTheTaskAndOpensItsScreen() throws Exception {
        MainActivity main = AppRun.startReturning();
        // A random task id keeps this test's entry apart from any other opens the server has
        // already recorded.
        String task = "task-" + UUID.randomUUID();
        deliver("push_task_id", "task-" + UUID.randomUUID(), "title", "Привет", "body", "Загляните к нам"); // the tap is on the second push
        deliver("push_task_id", task, "title", "Скидки", "body", "До -30% на фрукты", "action", "openUrl", "param", "http://127.0.0.1/pages/promo");
        Notification shown = tap(main);
        assertEquals("default", shown.getChannelId());
        assertEquals("Скидки", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("До -30% на фрукты", shown.extras.getString(Notification.EXTRA_TEXT));
        // An openUrl action with a page link is expected to lead to a WebStaticFragment, awaited
        // before the report is checked.
        assertTrue(AppRun.idleUntil(() -> current(main) instanceof WebStaticFragment, AppRun.WAIT));
        Map<String, Integer> opens = standIn("pushOpens");
        // The open reaches the server after the tap, and the pushOpens map is keyed by task id.
        assertTrue(AppRun.idleUntil(() -> opens.containsKey(task), AppRun.WAIT));
    }

    /** A message without an action opens the main screen. */
    @Test
    public void pushWithoutActionOpensTheMainScreen() throws Exception {
        MainActivity main = AppRun.startReturning();
        WebPagesTest.tap(main, 4, "Новости");
        Fragment news = current(main);
        deliver("push_task_id", "task-" + UUID.randomUUID(), "title", "Привет", "body", "Загляните к нам");
        tap(main);
        // The identity check keeps the news screen from passing the wait, so only a newly shown
        // LaunchFragment counts.
        assertTrue(AppRun.idleUntil(() -> current(main) instanceof LaunchFragment && current(main) != news, AppRun.WAIT));
    }

    /** A new token from Firebase is kept and registered at the stand-in for this app. */
    @Test
    public void newTokenIsStoredAndRegistered() throws Exception {
        AppRun.startReturning();
        String token = "fcm-" + UUID.randomUUID();
        Robolectric.buildService(MelranorFirebaseMS.class).create().get().onNewToken(token);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The token is in preferences as soon as onNewToken returns, while its registration
        // reaches the server later and is polled.
        assertEquals(token, prefs.getString("pushToken", null));
        Map<String, String> tokens = standIn("pushTokens");
        // The server keys registered tokens by the app token held in preferences.
        assertTrue(AppRun.idleUntil(() -> token.equals(tokens.get(prefs.getString("appToken", null))), AppRun.WAIT));
    }

    /** updateProfileData queues the worker; WorkManager runs it: the stand-in's profile lands in Room. */
    @Test
    public void updateProfilePushStoresTheProfile() throws Exception {
        JsonObject tokens = login("anna@example.com", "secret1");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("accessToken", tokens.get("accessToken").getAsString())
                .putString("refreshToken", tokens.get("refreshToken").getAsString()).putString("expireTime", tokens.get("expireTime").getAsString()).commit();
        AppRun.installProviders();
        deliver("push_task_id", "task-" + UUID.randomUUID(), "title", "Бонусы", "body", "Начислены бонусы", "action", "updateProfileData");
        // finished waits until the single tagged work item ends, so Room holds the profile once
        // the state is SUCCEEDED.
        assertEquals(WorkInfo.State.SUCCEEDED, finished());
        AppDatabase db = Room.databaseBuilder(app, AppDatabase.class, "app_database").allowMainThreadQueries().build();
        CabinetProfileResponse profile = db.getAccountDao().getCabinetProfileResponseSimple();
        db.close();
        assertEquals("Анна Смирнова", profile.name);
    }

    /** Without a logged-in user the worker fails, and no profile is stored. */
    @Test
    public void updateProfileWithoutUserFails() throws Exception {
        // The server is started but no session tokens are stored, so the worker runs without a
        // logged-in user.
        StubServer.startOnce();
        AppRun.installProviders();
        deliver("push_task_id", "task-" + UUID.randomUUID(), "action", "updateProfileData");
        assertEquals(WorkInfo.State.FAILED, finished());
        AppDatabase db = Room.databaseBuilder(app, AppDatabase.class, "app_database").allowMainThreadQueries().build();
        assertNull(db.getAccountDao().getCabinetProfileResponseSimple());
        db.close();
    }

    /** The final state of the profile update work, waited for as WorkManager runs it. */
    static WorkInfo.State finished() throws Exception {
        WorkInfo.State[] state = new WorkInfo.State[1];
        assertTrue(AppRun.idleUntil(() -> {
            try {
                List<WorkInfo> infos = WorkManager.getInstance(RuntimeEnvironment.getApplication())
                        .getWorkInfosByTag(ProfileUpdateWorker.class.getName()).get();
                // Exactly one work item must carry the tag; isFinished is true for SUCCEEDED,
                // FAILED and CANCELLED, and the state is caught in the array for the return.
                return infos.size() == 1 && (state[0] = infos.get(0).getState()).isFinished();
            } catch (Exception e) {
                // get throws checked exceptions, which the condition can't pass on, so they are
                // wrapped.
                throw new IllegalStateException(e);
            }
        }, AppRun.WAIT));
        return state[0];
    }

    /** Logs in at the stand-in's account API: its token payload. */
    static JsonObject login(String login, String password) throws Exception {
        StubServer.startOnce();
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1/cabinet/login").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // The body is built by concatenation, so the login and password must not contain
            // quotes or backslashes.
            out.write(("{\"login\":\"" + login + "\",\"password\":\"" + password + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        // The \A delimiter makes next return the whole response as one token; an empty body would
        // make next throw.
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            // The token fields sit under the response's data object.
            return JsonParser.parseString(s.next()).getAsJsonObject().getAsJsonObject("data");
        }
    }

    /** The store's install referrer broadcast reaches the manifest's receiver, which keeps the referrer. */
    @Test
    public void installReferrerBroadcastIsKept() {
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName()).putExtra("referrer", "utm_source=shelf"));
        // The receiver runs on the main looper, so the looper is idled before the preference is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("utm_source=shelf", PreferenceManager.getDefaultSharedPreferences(app).getString("referrer", null));
    }

    /** Every start of the app adds one to the start count it keeps. */
    @Test
    public void eachAppStartIsCounted() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Robolectric creates the application once before each test, and that start stored the
        // first count.
        assertEquals(1, prefs.getInt("appStartCount", 0));
        app.onCreate(); // the next start, with the count the first one stored
        assertEquals(2, prefs.getInt("appStartCount", 0));
    }
}
