/*
 * Robolectric tests of the order history, which drive the app's screens through the OrderUi
 * helpers. They reach the history from the menu tab, open one order's screen, and use repeat to
 * copy that order back into the cart. Orders are placed either through the checkout screens or
 * posted straight to the local server with OrderUi.createOrder. This checks that the history also
 * shows orders made for the logged-in account and orders made while the app was offline. Every
 * test runs with the CheckoutTest.AndroidFilter shadow.
 */
package com.melranor.order;

import static com.melranor.order.OrderUi.app;
import static com.melranor.order.OrderUi.await;
import static com.melranor.order.OrderUi.click;
import static com.melranor.order.OrderUi.dialog;
import static com.melranor.order.OrderUi.idle;
import static com.melranor.order.OrderUi.message;
import static com.melranor.order.OrderUi.shows;
import static com.melranor.order.OrderUi.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Parcel;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.melranor.AppRun;
import com.melranor.activity.MainActivity;
import com.melranor.api.storage.KeyType;
import com.melranor8166.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CheckoutTest.AndroidFilter.class)
public class OrderHistoryTest {

    /**
     * Tab index 4 must show MenuFragment, whose history item opens OrdersListFragment; each step
     * waits for its screen, so callers can look inside the list as soon as this returns.
     */
    static void openHistory(MainActivity main) {
        tab(main, 4, "MenuFragment");
        click(main, "История заказов");
        await(main, "OrdersListFragment");
    }

    /** Answers the repeat question, and the one about missing items when there is one, with yes. */
    static void repeat(MainActivity main) {
        // The list is scrolled to its last adapter position so the rows at its end, where the
        // repeat button is expected, are bound and can be found by their text.
        RecyclerView rows = main.findViewById(R.id.recyclerView);
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        click(main, "Повторить заказ");
        AlertDialog question = (AlertDialog) dialog();
        assertEquals("Добавить товары из этого заказа в корзину?", message(question));
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The condition never holds, so this simply runs the app for the whole 300 timeout,
        // letting its answer to the yes arrive before the caller looks for the next dialog.
        AppRun.idleUntil(() -> false, 300);
    }

    @Test
    public void anOrderMadeIsFoundInTheHistoryAndRepeatedIntoTheCart() throws Exception {
        MainActivity main = OrderUi.startChoosingMoscow();
        // The cart is filled until its total reads RUB530.00; the repeated cart is compared with
        // this same text at the end.
        CheckoutTest.fillCart(main, "RUB530.00");
        CheckoutTest.fillCourierOrder(main, "Анна Повторова", "+7 900 123-45-67", "Наличными");
        main.findViewById(R.id.checkout_button).performClick();
        await(main, "OrderSuccessFragment");
        // The server's history lists the newest order first, so element 0 is the order just
        // placed, and its id is the number the history shows after "Заказ № ".
        String number = OrderUi.standInOrders().get(0).getAsJsonObject().get("id").getAsString();

        openHistory(main);
        idle(() -> shows(main, "Заказ № " + number), "the order " + number + " in the history");
        assertTrue(shows(main, "729.0"));
        click(main, "Заказ № " + number);
        await(main, "OrderFragment");
        idle(() -> shows(main, "Анна Повторова") && shows(main, "Яблоки, 1 кг"), "the order's contact and items");
        // The screen's rows travel in its arguments, which are parcelled when the app's state is saved.
        Bundle args = AppRun.current(main).requireArguments();
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(args);
        // Rewinds the parcel to the start, since readBundle reads from the current position, which
        // is otherwise the end of what was just written.
        parcel.setDataPosition(0);
        // The test's class loader is passed so that the row classes stored in the bundle can be
        // found while unparcelling.
        Object back = parcel.readBundle(getClass().getClassLoader()).getParcelableArrayList("items");
        assertEquals(String.valueOf(args.getParcelableArrayList("items")).replaceAll("@\\w+", ""), String.valueOf(back).replaceAll("@\\w+", "")); // identity hashes aside
        repeat(main);
        // Only after the yes does the app confirm with a second dialog, which must be dismissed
        // before the tab bar can be used.
        assertEquals("Товары добавлены в корзину", message(dialog()));
        dialog().dismiss();
        tab(main, 2, "CartFragment");
        // The same RUB530.00 as the first fill shows that the repeat added back the same items and
        // counts.
        idle(() -> shows(main, "RUB530.00"), "the repeated cart");
    }

    @Test
    public void aLoggedInUserSeesTheAccountsOrdersFromAnyDevice() throws Exception {
        MainActivity main = OrderUi.startLoggedIn("79990000001", "secret1");
        // The token is written to storage some time after the login screen closes, so the test
        // waits until it is not empty.
        idle(() -> !OrderUi.stored(KeyType.accessToken).isEmpty(), "the access token");
        String token = OrderUi.stored(KeyType.accessToken);
        // The order is made under another app id but with the account's token, so it can reach
        // this install's history only through the account.
        String number = OrderUi.createOrder("another-device", token, "1", "Анна С Другого Телефона", "102", "1");

        openHistory(main);
        idle(() -> shows(main, "Заказ № " + number), "the account's order");
        click(main, "Заказ № " + number);
        await(main, "OrderFragment");
        idle(() -> shows(main, "Молоко 3,2%, 1 л"), "its item");
    }

    @Test
    public void aHistoryFirstOpenedOfflineReloadsAfterTheRetry() throws Exception {
        MainActivity main = OrderUi.startReturning();
        // The current network info is kept so that it can be restored once the no-connection
        // screen has been seen.
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        openHistory(main);
        idle(() -> shadowOf(main).peekNextStartedActivityForResult() != null, "the no-connection screen");
        // The extra idle time lets the other requests that fail offline start their own screens
        // before the queue is drained.
        AppRun.idleUntil(() -> false, 500);
        // Each request made offline opens the screen; the user's retry answers them all.
        List<ShadowActivity.IntentForResult> asked = new ArrayList<>();
        // Drains every intent started for a result, so that each one gets an answer below and not
        // only the first.
        for (ShadowActivity.IntentForResult r; (r = shadowOf(main).getNextStartedActivityForResult()) != null; ) {
            asked.add(r);
        }
        // Made while the app is still offline, this order can appear only if the history loads
        // again after the retry.
        String number = OrderUi.createOrder(OrderUi.appId(), "", "1", "Вернувшийся Онлайн", "101", "1");
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // RESULT_OK for every queued screen plays the user's retry; the network is restored first
        // so that the reload can succeed.
        asked.forEach(r -> shadowOf(main).receiveResult(r.intent, Activity.RESULT_OK, new Intent()));
        idle(() -> shows(main, "Заказ № " + number), "the order after the retry");
    }

    @Test
    public void repeatLeavesOutAnItemTheShopNoLongerHasInStock() throws Exception {
        MainActivity main = OrderUi.startReturning();
        String appId = OrderUi.appId();
        // Kazan's shop has green apples no more.
        String number = OrderUi.createOrder(appId, "", "3", "Казанский Покупатель", "101", "1", "105", "1");
        openHistory(main);
        click(main, "Заказ № " + number);
        await(main, "OrderFragment");
        repeat(main);
        AlertDialog missing = (AlertDialog) dialog();
        assertEquals("Товар Яблоки зелёные Гренни Смит, 1 кг сейчас недоступен. Добавить остальные в корзину?", message(missing));
        missing.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The singular confirmation, after the missing-item question, shows that only the one
        // available item was added.
        assertEquals("Товар добавлен в корзину", message(dialog()));
        dialog().dismiss();
        tab(main, 2, "CartFragment");
        idle(() -> shows(main, "Яблоки, 1 кг"), "the available item in the cart");
        // Checked after the apples appear, so its absence means the out-of-stock item was left
        // out, not that the cart had not loaded.
        assertFalse(shows(main, "Гренни Смит"));
    }
}
