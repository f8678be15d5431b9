/*
 * Tests app start under Robolectric against the stub server. A first start shows the start screens
 * and stores an app token beginning with "app-". A token the server does not recognise still
 * reaches the main screen. A failed registration shows an error dialog whose retry moves on to
 * MainActivity. A cached config whose hash differs from the requested one is downloaded again and
 * rewritten to the cache file.
 */
package com.melranor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melranor.activity.MainActivity;
import com.melranor.activity.SplashActivity;
import com.melranor.configModel.ConfigProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void startsToTheConfigsStartScreensWithTheAppRegistered() throws Exception {
        MainActivity main = AppRun.start();
        assertTrue(AppRun.texts(main.getWindow().getDecorView()).contains("Добро пожаловать!"));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getString("appToken", "").startsWith("app-"));
    }

    @Test
    public void appStartAnsweredFalseStillOpensTheMainScreen() throws Exception {
        // A token the stand-in never issued: it answers AppStart with false.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("appToken", "app-unknown").commit();
        MainActivity main = AppRun.start();
        assertNotNull(main.getSupportFragmentManager().findFragmentById(com.melranor8166.app.R.id.fragmentPlaceholder));
    }

    @Test
    public void failedRegistrationShowsTheErrorDialogWhoseRetryGoesOn() throws Exception {
        // Starting and then stopping the server leaves nothing listening, so the splash screen's
        // first registration call fails and the error dialog appears.
        StubServer.startOnce().stop();
        // The splash activity is built directly here instead of through AppRun.start, so the
        // providers are installed by hand first.
        AppRun.installProviders();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(AppRun.idleUntil(() -> ShadowDialog.getLatestDialog() != null, AppRun.WAIT));
        // The server comes back before the retry is clicked, so the second attempt succeeds and
        // the splash screen can start MainActivity.
        StubServer.startOnce();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A one-element array lets the lambda store the started intent, since a lambda can only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        assertTrue(AppRun.idleUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null, AppRun.WAIT));
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void cachedConfigWithAStaleHashIsDownloadedAnew() throws Exception {
        StubServer.startOnce();
        JsonObject stale = JsonParser.parseReader(new InputStreamReader(
                context.getResources().openRawResource(com.melranor8166.app.R.raw.config), StandardCharsets.UTF_8)).getAsJsonObject();
        // The cache now holds the bundled config with a hash that is not "local-1", so
        // loadConfig("local-1") must treat it as out of date.
        stale.getAsJsonObject("static_data").addProperty("config_hash", "stale");
        File cache = new File(context.getFilesDir(), "config.json");
        Files.write(cache.toPath(), stale.toString().getBytes(StandardCharsets.UTF_8));

        ConfigProvider provider = new ConfigProvider(context, new Gson());
        provider.loadConfig("local-1");

        // Both the config in memory and the rewritten file must carry the requested hash, which
        // shows the download replaced the stale copy.
        assertEquals("local-1", provider.getConfig().getAppData().getConfigHash());
        JsonObject cached = JsonParser.parseString(new String(Files.readAllBytes(cache.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        assertEquals("local-1", cached.getAsJsonObject("static_data").get("config_hash").getAsString());
    }
}
