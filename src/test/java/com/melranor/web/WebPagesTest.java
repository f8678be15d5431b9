/*
 * Tests the in-app web screen. tap and load bring up a WebStaticFragment through the UI or an
 * Action. loaded then waits until a new such fragment has a view and its WebView shadow reports a
 * loaded URL, and returns that URL. The tests check how the URL is shaped, the app header, that
 * the bottom bar is hidden, and the WebViewClient's shouldOverrideUrlLoading answers for mailto,
 * tel, goto links and payment returns. tap and idle are public because other tests reuse them.
 */
package com.melranor.web;

import static com.melranor.AppRun.withText;
import static com.melranor.AppRun.current;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.melranor.AppRun;
import com.melranor.ReferenceApplication;
import com.melranor.actions.Action;
import com.melranor.actions.ActionHandler;
import com.melranor.actions.ActionType;
import com.melranor.activity.MainActivity;
import com.melranor.screens.CiceroneScreens;
import com.melranor.screens.account.LoginFragment;
import com.melranor.screens.account.RegistrationFragment;
import com.melranor.screens.checkout.OrderSuccessFragment;
import com.melranor.screens.checkout.items.OrderData;
import com.melranor.screens.web.WebStaticFragment;
import com.melranor.utils.check_providers.PayCheckProvider;
import com.melranor8166.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;

/** In-app web pages, their URL and header, and the link checks. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    /** Taps the bottom bar item, then the visible item with the text, as a user does. */
    public static void tap(MainActivity main, int navItem, String text) {
        AppRun.tab(main, navItem);
        View[] item = new View[1];
        // The result is asserted only after the diagnostic print, so a failed wait first shows the
        // current fragment and the texts in the window.
        boolean ok = AppRun.idleUntil(() -> (item[0] = withText(main.getWindow().getDecorView(), text)) != null, AppRun.WAIT);
        if (!ok) System.out.println("DEBUG " + current(main) + " " + AppRun.texts(main.getWindow().getDecorView()));
        assertTrue(ok);
        while (!item[0].hasOnClickListeners()) item[0] = (View) item[0].getParent();
        item[0].performClick();
        // Idling after the click lets the ripple delay pass, so the click's effect has happened by
        // the time tap returns.
        idle();
    }

    /** Runs the main looper's delayed tasks (click ripples, fragment transitions). */
    public static void idle() {
        // idleFor advances the main looper's virtual clock by one second and runs every task due
        // by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Opens the action's web page and waits for the URL its WebView loads. */
    static String load(MainActivity main, Action action) {
        // The current fragment is captured first so that loaded ignores it and waits for the new
        // web screen.
        Fragment before = current(main);
        ActionHandler.Companion.handleAction(action, main, false, false);
        return loaded(main, before);
    }

    static String loaded(MainActivity main, Fragment before) {
        String[] url = new String[1];
        // Each condition guards the next: the fragment must be a new WebStaticFragment with its
        // view created before findViewById can return the WebView whose last loaded URL is read.
        assertTrue(AppRun.idleUntil(() -> current(main) instanceof WebStaticFragment && current(main) != before && current(main).getView() != null
                && (url[0] = shadowOf((WebView) main.findViewById(R.id.webView)).getLastLoadedUrl()) != null, AppRun.WAIT));
        return url[0];
    }

    /** A page that an action opens takes the place of the bottom bar. */
    @Test
    public void menuPageLoadsItsUrlWithTheAppHeader() throws Exception {
        MainActivity main = AppRun.startReturning();
        tap(main, 4, "О доставке");
        assertEquals("http://127.0.0.1/pages/delivery", loaded(main, null));
        WebView web = main.findViewById(R.id.webView);
        // The page request must carry exactly one extra header, HTTP_X_REQUESTED_WITH with the
        // value melranor_android.
        assertEquals(Collections.singletonMap("HTTP_X_REQUESTED_WITH", "melranor_android"), shadowOf(web).getLastAdditionalHttpHeaders());
        assertEquals(View.GONE, main.findViewById(R.id.bottomNavigationView).getVisibility());
    }

    /** The http:// prefix on every branch; the app's parameters after the page's own query; a PDF via the viewer. */
    @Test
    public void urlIsFixedAndCarriesTheAppParametersWhenAsked() throws Exception {
        MainActivity main = AppRun.startReturning();
        assertEquals("http://127.0.0.1/pages/terms", load(main, new Action(ActionType.openContent, "127.0.0.1/pages/terms", false, null)));
        // Passing true as the third Action argument adds the app's parameters after the page's own
        // lang=ru: the platform, the build id, and the preset region's name Москва and id 1.
        Uri withParams = Uri.parse(load(main, new Action(ActionType.openUrl, "127.0.0.1/pages/about?lang=ru", true, null)));
        assertEquals("http://127.0.0.1/pages/about", withParams.buildUpon().clearQuery().build().toString());
        assertTrue(withParams.getEncodedQuery().startsWith("lang=ru&"));
        assertEquals("android", withParams.getQueryParameter("platform"));
        assertEquals(ReferenceApplication.getInstance().getAppInfo().getBuildId(), withParams.getQueryParameter("build-id"));
        assertEquals("Москва", withParams.getQueryParameter("region-name"));
        assertEquals("1", withParams.getQueryParameter("region_id"));
        // A .pdf URL is wrapped in the Google Docs viewer, with the full http URL percent-encoded
        // into its url parameter.
        assertEquals("https://docs.google.com/gview?embedded=true&url=http%3A%2F%2F127.0.0.1%2Fpages%2Fprice.pdf",
                load(main, new Action(ActionType.openUrl, "127.0.0.1/pages/price.pdf", true, null)));
    }

    /** mailto and tel go to other apps, goto=signup and goto=auth to the account screens, a plain link loads. */
    @Test
    public void linkChecksHandOffOrNavigate() throws Exception {
        MainActivity main = AppRun.startReturning();
        load(main, new Action(ActionType.openUrl, "http://127.0.0.1/pages/about", false, null));
        WebView web = main.findViewById(R.id.webView);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // false leaves a plain same-site link to the WebView; each true below means the app took
        // the URL itself.
        assertFalse(client.shouldOverrideUrlLoading(web, "http://127.0.0.1/pages/delivery"));
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:shop@example.com"));
        // mailto goes out as ACTION_VIEW, while tel below becomes ACTION_DIAL.
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:shop@example.com", mail.getDataString());
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:+79000000000"));
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+79000000000", dial.getDataString());
        // goto=signup and goto=auth are taken by the app and navigate to the registration and
        // login screens.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://127.0.0.1/pages/about?goto=signup"));
        assertTrue(AppRun.idleUntil(() -> current(main) instanceof RegistrationFragment, AppRun.WAIT));
        assertTrue(client.shouldOverrideUrlLoading(web, "http://127.0.0.1/pages/about?goto=auth"));
        assertTrue(AppRun.idleUntil(() -> current(main) instanceof LoginFragment, AppRun.WAIT));
    }

    /** The payment page: only paymentStatus=paid leads to the order's success screen. */
    @Test
    public void paymentPageGoesToSuccessOnlyWhenPaid() throws Exception {
        MainActivity main = AppRun.startReturning();
        // The order id 1001 matches the id in the payment page's query; the creation time is in
        // seconds since the epoch.
        OrderData order = new OrderData("1001", System.currentTimeMillis() / 1000, 620.0, 199.0);
        ReferenceApplication.getInstance().getRouter().navigateTo(new CiceroneScreens.WebScreen(
                WebStaticFragment.getBundleToPay("http://127.0.0.1/payment/page?id=1001", "Оплата", new PayCheckProvider(order))));
        assertEquals("http://127.0.0.1/payment/page?id=1001", loaded(main, null));
        WebView web = main.findViewById(R.id.webView);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A failed paymentStatus returns false, so the page stays on the web screen; only paid is
        // intercepted and leads to the success screen.
        assertFalse(client.shouldOverrideUrlLoading(web, "http://127.0.0.1/payment/return?paymentStatus=failed"));
        assertTrue(client.shouldOverrideUrlLoading(web, "http://127.0.0.1/payment/return?paymentStatus=paid"));
        assertTrue(AppRun.idleUntil(() -> current(main) instanceof OrderSuccessFragment, AppRun.WAIT));
    }
}
