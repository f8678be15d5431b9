/*
 * Checks the intents the app starts for other apps. install registers an activity with an intent
 * filter in Robolectric's package manager, so intent resolution in the app finds a handler. Each
 * test installs what it needs before acting and reads every started intent in order from the
 * activity shadow's queue. The tests cover the menu call, an external URL with and without a
 * browser, and a point's route, share and mail buttons.
 */
package com.melranor.web;

import static com.melranor.AppRun.current;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.melranor.AppRun;
import com.melranor.actions.Action;
import com.melranor.actions.ActionHandler;
import com.melranor.actions.ActionType;
import com.melranor.activity.MainActivity;
import com.melranor.screens.points.PointFragment;
import com.melranor8166.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The intents the app hands to other apps. */
@RunWith(RobolectricTestRunner.class)
public class HandOffsTest {

    /** Installs an app on the device whose activity takes the action (with the scheme or type, when given). */
    public static void install(String pkg, String action, String scheme, String type) throws Exception {
        // The activity name is the package plus ".Main"; only its filter matters when intents are
        // resolved.
        ComponentName app = new ComponentName(pkg, pkg + ".Main");
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Scheme and type are both optional, so one helper serves the tel, http, mailto and
        // yandexnavi schemes and the text/plain share type.
        if (scheme != null) filter.addDataScheme(scheme);
        if (type != null) filter.addDataType(type);
        // The activity has to be registered before a filter can be attached to it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, filter);
    }

    @Test
    public void menuCallStartsTheDialer() throws Exception {
        install("com.android.dialer", Intent.ACTION_DIAL, "tel", null);
        MainActivity main = AppRun.startReturning();
        // tap opens tab 4 and clicks the row; the dial intent must carry the shop phone as a tel:
        // URI.
        WebPagesTest.tap(main, 4, "Позвонить нам");
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+79000000000", dial.getDataString());
    }

    /** An external URL opens only when an app takes it; nothing starts (and nothing fails) without one. */
    @Test
    public void externalUrlNeedsAnAppToTakeIt() throws Exception {
        MainActivity main = AppRun.startReturning();
        Action external = new Action(ActionType.openUrlExternal, "http://127.0.0.1/pages/about", false, null);
        // With no handler installed, the action starts nothing and throws nothing; the same Action
        // opens once a browser is installed.
        ActionHandler.Companion.handleAction(external, main, false, false);
        assertNull(shadowOf(main).getNextStartedActivity());
        install("org.browser", Intent.ACTION_VIEW, "http", null);
        ActionHandler.Companion.handleAction(external, main, false, false);
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1/pages/about", view.getDataString());
    }

    /** A point's buttons: route by Google navigation without Yandex and by Yandex with it, share and e-mail. */
    @Test
    public void pointButtonsHandOffRouteShareAndMail() throws Exception {
        // At first only the google.navigation scheme has a handler, so the route button must build
        // a Google navigation URI.
        install("com.google.android.apps.maps", Intent.ACTION_VIEW, "google.navigation", null);
        install("org.messenger", Intent.ACTION_SEND, null, "text/plain");
        install("org.mail", Intent.ACTION_SENDTO, "mailto", null);
        MainActivity main = AppRun.startReturning();
        ActionHandler.Companion.handleAction(new Action(ActionType.openPoint, "p1", false, null), main, false, false);
        // Waits for the point screen to be shown with its mail button wired, which is the last
        // state the clicks below depend on.
        assertTrue(AppRun.idleUntil(() -> current(main) instanceof PointFragment && main.findViewById(R.id.mailButton) != null
                && main.findViewById(R.id.mailButton).hasOnClickListeners(), AppRun.WAIT));
        main.findViewById(R.id.routeView).performClick();
        assertEquals("google.navigation:q=55.7616,37.6094", shadowOf(main).getNextStartedActivity().getDataString());
        // Once a yandexnavi handler exists, the same button switches to a Yandex route URI with
        // lat_to and lon_to.
        install("ru.yandex.yandexnavi", Intent.ACTION_VIEW, "yandexnavi", null);
        main.findViewById(R.id.routeView).performClick();
        assertEquals("yandexnavi://build_route_on_map?lat_to=55.7616&lon_to=37.6094", shadowOf(main).getNextStartedActivity().getDataString());
        main.findViewById(R.id.shareView).performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text joins the point's name, address, phone and page URL, one per line.
        assertEquals("Магазин на Тверской\nул. Тверская, 12\n+7 495 000-00-01\nhttp://127.0.0.1/pages/contacts", share.getStringExtra(Intent.EXTRA_TEXT));
        main.findViewById(R.id.mailButton).performClick();
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertArrayEquals(new String[]{"tverskaya@shop.local"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }
}
