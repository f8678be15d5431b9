/*
 * Checks dynamic links both into and out of the app. One test builds a product's share link with
 * the app's deep-link builder and checks its query parameters. It then starts SplashActivity cold
 * with an intent shaped like Firebase's and expects MainActivity to open product 102. The other
 * test feeds links to a running MainActivity through deliver, which other tests also call.
 * openedProduct waits until a product screen other than the given fragment is current and reads
 * its "shop item id" argument.
 */
package com.melranor.web;

import static com.melranor.AppRun.current;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.firebase.dynamiclinks.internal.DynamicLinkData;
import com.melranor.AppRun;
import com.melranor.ReferenceApplication;
import com.melranor.activity.MainActivity;
import com.melranor.activity.SplashActivity;
import com.melranor.api.ApiClient;
import com.melranor.api.serializable_items.shop_item.ShopItem;
import com.melranor.screens.main.LaunchFragment;
import com.melranor.screens.product.ProductsNavigationFragment;
import com.melranor.utils.ValuesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Dynamic links into the app and the product's share link out. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinksTest {

    /** The intent a tapped dynamic link starts, as Firebase hands it over: the deep link and its link data. */
    static Intent dynamicLink(String deepLink) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
        // Serializes the link data under the extra key the Firebase dynamic-links library reads,
        // so the app finds the deep link in the intent itself.
        DynamicLinkData data = new DynamicLinkData("https://127.0.0.1/link/p", deepLink, 0, System.currentTimeMillis(), null, null);
        SafeParcelableSerializer.serializeToIntentExtra(data, intent, "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA");
        // Resolving through the package manager checks that the manifest routes this VIEW intent
        // to SplashActivity, and the intent is then pinned to that component.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals(SplashActivity.class.getName(), target.activityInfo.name);
        return intent.setClassName(target.activityInfo.packageName, target.activityInfo.name);
    }

    static String openedProduct(MainActivity main, Fragment before) {
        // Comparing with before keeps an earlier product screen that is still current from
        // passing; null accepts any product screen.
        assertTrue(AppRun.idleUntil(() -> current(main) instanceof ProductsNavigationFragment && current(main) != before, AppRun.WAIT));
        return current(main).requireArguments().getString("shop item id");
    }

    /** The product's share link, built as the share does, opens that product from a cold start after the first screen. */
    @Test
    public void productShareLinkOpensTheProductAtStart() throws Exception {
        StubServer.startOnce();
        AppRun.installProviders();
        ShopItem item = ApiClient.getInstance().getShopItem("102").blockingGet().response;
        Uri shared = ValuesUtils.INSTANCE.getDeepLinkBuilder(item, ReferenceApplication.getInstance().getConfigProvider()).buildDynamicLink().getUri();
        // With the query stripped only the link prefix remains; apn, ibi and link are the
        // parameters checked next.
        assertEquals("https://127.0.0.1/link", shared.buildUpon().clearQuery().build().toString());
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), shared.getQueryParameter("apn"));
        assertEquals("shop.ios", shared.getQueryParameter("ibi"));
        String deepLink = shared.getQueryParameter("link");
        assertEquals("http://127.0.0.1/pages/product-102?atype=openProduct&aparam=102", deepLink);

        // Presets a returning user with region 1, Москва, so the splash goes to MainActivity and
        // does not stop at the start screens.
        AppRun.presetReturning("1", "Москва", "Москва, Россия");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, dynamicLink(deepLink)).setup().get();
        Intent[] next = new Intent[1];
        assertTrue(AppRun.idleUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null, AppRun.WAIT));
        // The intent the splash started carries the link, and MainActivity is built from it to act
        // on the link at start.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        assertEquals("102", openedProduct(main, null));
    }

    /** While the app runs a new link opens at once; an unknown atype opens the main screen. */
    @Test
    public void linkWhileRunningOpensAtOnce() throws Exception {
        MainActivity main = AppRun.startReturning();
        Fragment first = current(main);
        // first is kept so openedProduct requires a newly shown product screen.
        deliver(main, "http://127.0.0.1/pages/product-104?atype=openProduct&aparam=104");
        assertEquals("104", openedProduct(main, first));
        Fragment product = current(main);
        // An unknown atype falls back to the main screen; comparing with product shows a new
        // LaunchFragment replaced the product screen.
        deliver(main, "http://127.0.0.1/pages/product-104?atype=noSuchAction&aparam=104");
        assertTrue(AppRun.idleUntil(() -> current(main) instanceof LaunchFragment && current(main) != product, AppRun.WAIT));
    }

    /** The splash hands the link to the running MainActivity (singleTask) as a new intent. */
    public static void deliver(MainActivity main, String link) {
        Intent intent = new Intent(main, MainActivity.class).putExtra(MainActivity.EXTA_DEEP_LINK, link);
        // callActivityOnNewIntent runs onNewIntent on the existing activity, as a singleTask
        // launch delivers it.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, intent);
    }
}
