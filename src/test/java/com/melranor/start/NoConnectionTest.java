/*
 * Drives a cold start with no active network through Robolectric's connectivity shadow. The splash
 * must open NetworkActivity. That screen's reload button keeps it open while offline and finishes
 * it with RESULT_OK once the saved network is put back. The splash is then handed that result and
 * goes on to MainActivity. The connectivity shadow is the only shared state, and the original
 * network info is kept so it can be restored mid-test.
 */
package com.melranor.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;


import com.melranor.AppRun;
import com.melranor.activity.MainActivity;
import com.melranor.activity.NetworkActivity;
import com.melranor.activity.SplashActivity;
import com.melranor8166.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NoConnectionTest {
    @Test
    public void startWithoutConnectionOpensTheNoConnectionScreenWhoseReloadRetries() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the default active network so it can be restored below; clearing it first would
        // lose it.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        StubServer.startOnce();
        AppRun.installProviders();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent[] opened = new Intent[1];
        // The one-element array lets the lambda hand the started intent out, because a lambda can
        // only capture effectively final locals.
        assertTrue(AppRun.idleUntil(() -> (opened[0] = shadowOf(splash).getNextStartedActivity()) != null, AppRun.WAIT));
        assertEquals(NetworkActivity.class.getName(), opened[0].getComponent().getClassName());

        NetworkActivity screen = Robolectric.buildActivity(NetworkActivity.class, opened[0]).setup().get();
        screen.findViewById(R.id.reload_button).performClick();
        // Still offline at this point, so the reload click must not finish the screen.
        assertFalse(screen.isFinishing());
        shadowOf(cm).setActiveNetworkInfo(network);
        // Runs work posted on the main looper after the network is restored, before the second
        // reload click.
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.reload_button).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // Robolectric does not route the finished screen's result back by itself, so the test
        // delivers RESULT_OK to the splash for the intent it started.
        shadowOf(splash).receiveResult(opened[0], Activity.RESULT_OK, null);
        Intent[] next = new Intent[1];
        assertTrue(AppRun.idleUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null, AppRun.WAIT));
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
    }
}
