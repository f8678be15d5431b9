/*
 * Tests region selection end to end on MainActivity. The first test grants the location permission
 * and swaps in a fused location client that returns a fixed point. It then checks that confirming
 * the bottom sheet stores region "1" and loads shop information into the database. The second test
 * presets a finished first start with a cart row and switches region three ways: the main screen's
 * action, the menu row and a region deep link. Each switch goes through the cart warning dialog,
 * and the test checks the chosen region id and that the cart is emptied. The static helpers open
 * their own Room connection on each call.
 */
package com.melranor.start;

import static com.melranor.start.StartScreensTest.chosenRegion;
import static com.melranor.start.StartScreensTest.click;
import static com.melranor.AppRun.current;
import static com.melranor.AppRun.withText;
import static com.melranor.start.StartScreensTest.db;
import static com.melranor.start.StartScreensTest.pick;
import static com.melranor.start.StartScreensTest.presetShownScreensAndRegion;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.melranor.AppDatabase;
import com.melranor.AppRun;
import com.melranor.ReferenceApplication;
import com.melranor.activity.MainActivity;
import com.melranor.screens.account.LoginFragment;
import com.melranor.screens.catalog.item.BaseProduct;
import com.melranor.screens.main.LaunchFragment;
import com.melranor.screens.menu.MenuFragment;
import com.melranor.screens.menu.components.MenuViewModel;
import com.melranor.screens.region.ChooseRegionFragment;
import com.melranor.shopInfo.ShopInformation;
import com.melranor.web.DeepLinksTest;
import com.melranor8166.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RegionTest {
    @Test
    public void locationFindsOneRegionWhoseSheetSavesItAndLoadsItsShopInfo() throws Exception {
        MainActivity main = AppRun.start();
        click(main, "Далее");
        click(main, "Разрешить");
        ShadowActivity.PermissionsRequest[] asked = new ShadowActivity.PermissionsRequest[1];
        assertTrue(AppRun.idleUntil(() -> (asked[0] = shadowOf(main).getLastRequestedPermission()) != null, AppRun.WAIT));
        // The request carries code 8, and the test passes that same code back below so the
        // activity can match the result to its request.
        assertEquals(8, asked[0].requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, asked[0].requestedPermissions);

        // No Play services app answers here: the fused client hands its last location to the app's own listener.
        Location here = new Location("fused");
        here.setLatitude(55.76);
        here.setLongitude(37.62);
        // The field is private, so reflection replaces the client after the permission request and
        // before the grant result is delivered, so the grant handling sees the stub.
        Field client = MainActivity.class.getDeclaredField("locationProviderClient");
        client.setAccessible(true);
        client.set(main, new FusedLocationProviderClient(main.getApplication()) {
            @Override
            public Task<Location> getLastLocation() {
                return Tasks.forResult(here);
            }
        });
        // Granting at the package level as well keeps a permission check made by the app
        // consistent with the grant delivered in the result.
        shadowOf(ReferenceApplication.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        main.onRequestPermissionsResult(8, asked[0].requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        assertTrue(AppRun.idleUntil(() -> current(main) instanceof LoginFragment, AppRun.WAIT));
        // Skipping login lets the flow reach the region confirmation sheet, whose title shows that
        // the stub location resolved to Москва, Россия.
        main.findViewById(R.id.skipButton).performClick();
        assertTrue(AppRun.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog, AppRun.WAIT));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("Ваш город Москва, Россия?", ((TextView) sheet.findViewById(R.id.titleTextView)).getText().toString());
        sheet.findViewById(R.id.pos_button).performClick();

        ShopInformation[] info = new ShopInformation[1];
        // Shop info is stored after the confirmation, so the test polls the database until
        // shopInfo stops returning null.
        assertTrue(AppRun.idleUntil(() -> (info[0] = shopInfo()) != null, AppRun.WAIT));
        assertEquals(500.0, info[0].getMinPrice(), 0);
        assertEquals("1", chosenRegion().id);
        assertTrue(current(main) instanceof LaunchFragment);
    }

    @Test
    public void changeRegionActionAndMenuRowSwitchTheRegionAndEmptyTheCart() throws Exception {
        presetShownScreensAndRegion();
        AppDatabase db = db();
        // A cart row with count 2 is stored before start so that a region switch has something to
        // empty.
        BaseProduct inCart = new BaseProduct(0, "101");
        inCart.count = 2;
        db.getCartDao().insertItem(inCart);
        // Closed before start so the app opens the same database file on its own connection.
        db.close();
        MainActivity main = AppRun.start();
        assertTrue(AppRun.idleUntil(() -> current(main) instanceof LaunchFragment, AppRun.WAIT));
        RecyclerView blocks = main.findViewById(R.id.blocksRecyclerView);
        // The action block sits lower in the list, so each poll scrolls another 300 pixels until a
        // view with the text is laid out.
        assertTrue(AppRun.idleUntil(() -> {
            blocks.scrollBy(0, 300);
            return withText(main.getWindow().getDecorView(), "Сменить город") != null;
        }, AppRun.WAIT));
        click(main, "Сменить город"); // the main screen's changeRegion action, without a region id
        waitOutRipple();
        assertTrue(AppRun.idleUntil(() -> current(main) instanceof ChooseRegionFragment, AppRun.WAIT));
        // Typing "Сан" must narrow the suggestions to Санкт-Петербург alone, which is then stored
        // as region "2".
        pick(main.findViewById(R.id.regionTextView), "Сан", "Санкт-Петербург");
        confirm();
        assertTrue(AppRun.idleUntil(() -> current(main) instanceof LaunchFragment, AppRun.WAIT));
        assertEquals("2", chosenRegion().id);
        AppDatabase check = db();
        assertTrue(check.getCartDao().getAllItemsSimple().isEmpty());
        check.close();

        // Index 4 is the menu tab.
        AppRun.tab(main, 4); // "Ещё"
        assertTrue(AppRun.idleUntil(() -> current(main) instanceof MenuFragment && withText(main.getWindow().getDecorView(), "Санкт-Петербург, Россия") != null, AppRun.WAIT));
        // The view model comes from the current MenuFragment; waiting for its region list ensures
        // the row has regions to offer before it is tapped.
        MenuViewModel menu = new ViewModelProvider(current(main)).get(MenuViewModel.class);
        assertTrue(AppRun.idleUntil(() -> menu.getRegionList().getValue() != null, AppRun.WAIT));
        main.findViewById(R.id.region_layout).performClick();
        waitOutRipple();
        click(main, "Казань, Республика Татарстан, Россия");
        confirm();
        assertTrue(AppRun.idleUntil(() -> current(main) instanceof MenuFragment && withText(main.getWindow().getDecorView(), "Казань, Республика Татарстан, Россия") != null, AppRun.WAIT));
        assertEquals("3", chosenRegion().id);

        // A deep link with a region id asks first and then switches.
        DeepLinksTest.deliver(main, "http://127.0.0.1/pages/region?atype=changeRegion&aparam=1");
        confirm();
        assertTrue(AppRun.idleUntil(() -> "1".equals(chosenRegion().id), AppRun.WAIT));
    }

    /** Clicks wait for their ripple before they act. */
    static void waitOutRipple() {
        // Advances the main looper's clock by one second so the delayed click handlers run before
        // the next wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** OK on the "the cart will be emptied" warning. */
    static void confirm() {
        // The check for isShowing keeps an earlier, dismissed AlertDialog that is still the latest
        // one from being clicked.
        assertTrue(AppRun.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), AppRun.WAIT));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /**
     * Opens and closes a fresh connection on each call, so every poll reads the current stored
     * row.
     */
    static ShopInformation shopInfo() {
        AppDatabase db = db();
        try {
            return db.getCartDao().getShopInfo();
        } finally {
            db.close();
        }
    }
}
