/*
 * Drives whole orders from cart to result, using OrderUi helpers to start the app, switch tabs,
 * type into named checkout fields, read dialogs and read back the orders recorded through
 * OrderUi.standInOrders. Most tests build the same cart with fillCart (three apples, two milks)
 * and fill the courier form with fillCourierOrder. Each test's own steps are then only what it
 * checks: the order sent, a profile's data and bonuses, a promo, a cart row the shop dropped, the
 * minimum sum, field errors, and a closed shop.
 */
package com.melranor.order;

import static com.melranor.order.OrderUi.app;
import static com.melranor.order.OrderUi.addFromCatalog;
import static com.melranor.order.OrderUi.await;
import static com.melranor.order.OrderUi.click;
import static com.melranor.order.OrderUi.dialog;
import static com.melranor.order.OrderUi.field;
import static com.melranor.order.OrderUi.idle;
import static com.melranor.order.OrderUi.message;
import static com.melranor.order.OrderUi.pick;
import static com.melranor.order.OrderUi.shows;
import static com.melranor.order.OrderUi.tab;
import static com.melranor.order.OrderUi.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.Filter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.room.Room;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.melranor.AppDatabase;
import com.melranor.AppRun;
import com.melranor.ReferenceApplication;
import com.melranor.activity.MainActivity;
import com.melranor.api.storage.KeyType;
import com.melranor.screens.catalog.item.BaseProduct;
import com.melranor8166.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The Filter shadow declared below applies to every test in this class, so any Filter finishes off
 * the main thread and later steps must wait for its results.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CheckoutTest.AndroidFilter.class)
public class CheckoutTest {
    /** Android's own Filter, which filters on its worker thread; Robolectric's filters on the caller's (main) thread. */
    @Implements(Filter.class)
    public static class AndroidFilter {
    }

    /** Opens checkout from the cart and fills a courier order, the address found by the address search. */
    static void fillCourierOrder(MainActivity main, String name, String phone, String payment) {
        main.findViewById(R.id.action_checkout).performClick();
        await(main, "NewProcedureCheckoutFragment");
        // Delivery methods load after the screen opens. A non-empty hint text is taken as the sign
        // that they have arrived, before a card is picked.
        idle(() -> ((TextView) main.findViewById(R.id.delivery_hint_text_view)).getText().length() > 0, "delivery methods");
        pick(main, R.id.delivery_card, "Курьером");
        pick(main, R.id.payment_card, payment);
        // Tapping the address field opens a search screen. A typed street, its suggestion and the
        // done menu item bring the chosen address back to checkout.
        field(main, "address").getEditText().performClick();
        await(main, "SearchRegionFragment");
        ((TextInputLayout) main.findViewById(R.id.regionLayout)).getEditText().setText("Тверская");
        click(main, "Тверская улица");
        shadowOf(main).clickMenuItem(R.id.done);
        await(main, "NewProcedureCheckoutFragment");
        field(main, "date").getEditText().performClick();
        ((DatePickerDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        type(main, "flat", "15");
        // Only a null name skips the contact fields, leaving a logged-in profile's values in
        // place. An empty string is still typed, which the field-error test relies on.
        if (name != null) {
            type(main, "name", name);
            type(main, "phone", phone);
        }
    }

    /**
     * Adds one apple and one milk in the catalog, then raises them in the cart by two and by one,
     * giving the 101x3 102x2 lines read later from orders. At 120 per apple and 85 per milk, the
     * plain total is 360 + 170 = RUB530.00.
     */
    static void fillCart(MainActivity main, String total) {
        tab(main, 1, "CatalogFragment");
        addFromCatalog(main, "Яблоки, 1 кг");
        addFromCatalog(main, "Молоко 3,2%, 1 л");
        tab(main, 2, "CartFragment");
        OrderUi.plus(main, "Яблоки, 1 кг", 2);
        OrderUi.plus(main, "Молоко 3,2%, 1 л", 1);
        // The expected total is passed in because a profile's personal discount changes it, as
        // RUB521.50 for the logged-in user shows.
        idle(() -> shows(main, total), "the cart total");
    }

    @Test
    public void productsAddedInTheCatalogAreOrderedAndTheSuccessScreenShowsTheOrder() throws Exception {
        MainActivity main = OrderUi.startChoosingMoscow();
        fillCart(main, "RUB530.00");
        fillCourierOrder(main, "Анна Покупкина", "+7 900 123-45-67", "Наличными");
        main.findViewById(R.id.checkout_button).performClick();
        await(main, "OrderSuccessFragment");

        // Entry 0 of the recorded orders is read as the order just placed.
        JsonObject order = OrderUi.standInOrders().get(0).getAsJsonObject();
        assertTrue(shows(main, "Заказ № " + order.get("id").getAsString()));
        assertEquals("Анна Покупкина", order.getAsJsonObject("contact").get("Имя").getAsString());
        assertTrue(order.getAsJsonObject("delivery").get("cabinetFields").toString().contains("Адрес: Тверская улица"));
        assertEquals("101x3 102x2 ", lines(order));
        // The order's total is the cart's 530 plus 199 beyond the cart; the assertion allows 0.001
        // for double rounding.
        assertEquals(360 + 170 + 199, order.getAsJsonObject("payment").get("total_cost").getAsDouble(), 0.001);
        assertTrue(OrderUi.stored(KeyType.deliveryInfo).contains("Анна Покупкина"));
        // An emptied cart either hides the badge or removes it, so a missing or an unshown
        // notifications_badge both count.
        idle(() -> ((TextView) main.findViewById(R.id.notifications_badge)) == null
                || !main.findViewById(R.id.notifications_badge).isShown(), "the cart emptied");
    }

    /** A logged-in user's form takes name, phone and e-mail from the profile; the bonuses it offers beside a promo code are taken. */
    @Test
    public void aLoggedInUsersOrderTakesTheProfileAndTheOfferedBonuses() throws Exception {
        MainActivity main = OrderUi.startLoggedIn("anna@example.com", "secret1");
        fillCart(main, "RUB521.50"); // the personal 5% off the milk alone: the apples have an old price
        applyPromo(main, "PROMO10");
        fillCourierOrder(main, null, null, "Наличными");
        assertEquals("Анна Смирнова", field(main, "name").getEditText().getText().toString());
        assertEquals("anna@example.com", field(main, "email").getEditText().getText().toString());
        main.findViewById(R.id.checkout_button).performClick();
        await(main, "OrderSuccessFragment");

        JsonObject order = OrderUi.standInOrders().get(0).getAsJsonObject();
        assertEquals("+79990000001", order.getAsJsonObject("contact").get("Телефон").getAsString());
        // Worked through: 521.50 is 530 less 5 % of the 170 for milk (8.50). The promo takes 53,
        // which is 10 % of the full 530, the offered bonuses take 156, and 199 is added as in the
        // first test.
        assertEquals(521.5 - 53 - 156 + 199, order.getAsJsonObject("payment").get("total_cost").getAsDouble(), 0.001);
    }

    /**
     * Builds one "id x count " entry per item, each with a trailing space. Count is appended as a
     * JsonElement, so a number prints bare and a string would print quoted.
     */
    private static String lines(JsonObject order) {
        StringBuilder out = new StringBuilder();
        order.getAsJsonArray("items").forEach(e -> out.append(e.getAsJsonObject().getAsJsonObject("offer").get("id").getAsString())
                .append("x").append(e.getAsJsonObject().get("count")).append(" "));
        return out.toString();
    }

    static void applyPromo(MainActivity main, String code) {
        TextInputLayout promo = main.findViewById(R.id.bottomBar).findViewById(R.id.textInputLayout);
        promo.getEditText().setText(code);
        main.findViewById(R.id.bottomBar).findViewById(R.id.applyButton).performClick();
        assertEquals("Промокод успешно применён", message(dialog()));
    }

    @Test
    public void promoCodeAppliedByTheShopLowersTheTotalUntilReset() throws Exception {
        MainActivity main = OrderUi.startReturning();
        fillCart(main, "RUB530.00");
        applyPromo(main, "PROMO10");
        // 530 less 10 % is 477, and the full 530 stays struck through beside it.
        idle(() -> shows(main, "RUB477.00"), "the promo total");
        TextView old = main.findViewById(R.id.oldPriceTextView);
        assertTrue(old.isShown() && old.getText().toString().equals("RUB530.00"));

        // Tapping apply again while the promo is in force cancels it: the total returns to 530 and
        // the old price is hidden.
        main.findViewById(R.id.bottomBar).findViewById(R.id.applyButton).performClick();
        idle(() -> shows(main, "RUB530.00") && !old.isShown(), "the promo reset");
    }

    @Test
    public void aCartRowTheShopNoLongerHasIsRemovedWithANotice() throws Exception {
        // Rows are written straight into the app's Room database before the activity starts, with
        // main-thread queries allowed because the test runs there. The connection is closed before
        // the app starts. Product 999 is one the shop lacks; both rows are priced 120, so the cart
        // shows 240 before the removal and 120 after.
        AppDatabase db = Room.databaseBuilder(app(), AppDatabase.class, "app_database").allowMainThreadQueries().build();
        for (String[] row : new String[][]{{"101", "Яблоки, 1 кг"}, {"999", "Снятый с продажи товар"}}) {
            BaseProduct product = new BaseProduct(8, row[0]);
            product.title = row[1];
            product.count = 1;
            product.priceD = 120;
            db.getCartDao().insertItem(product);
        }
        db.close();
        MainActivity main = OrderUi.startReturning();
        tab(main, 2, "CartFragment");
        // The notice comes as a dialog once the cart tab opens.
        assertEquals("Состав корзины изменился", message(dialog()));
        idle(() -> !shows(main, "Снятый с продажи товар") && shows(main, "RUB120.00") && !shows(main, "RUB240.00"), "only the row the shop has");
        assertTrue(shows(main, "Яблоки, 1 кг"));
    }

    @Test
    public void aCartBelowTheMinimumSumDoesNotGoToCheckout() throws Exception {
        MainActivity main = OrderUi.startReturning();
        tab(main, 1, "CatalogFragment");
        addFromCatalog(main, "Яблоки, 1 кг");
        tab(main, 2, "CartFragment");
        idle(() -> shows(main, "RUB120.00"), "the cart total");
        main.findViewById(R.id.action_checkout).performClick();
        assertEquals("Минимальная сумма заказа — RUB500.00", message(dialog()));
        // With a condition that is never true, this lets the looper run about 500 ms, giving any
        // navigation time to happen before the cart is confirmed still current.
        AppRun.idleUntil(() -> false, 500);
        await(main, "CartFragment");
    }

    @Test
    public void fieldsLeftEmptyOrRefusedByTheShopAreMarked() throws Exception {
        MainActivity main = OrderUi.startReturning();
        fillCart(main, "RUB530.00");
        int before = OrderUi.standInOrders().size();
        // An empty name and a short phone. The name is marked before any order is recorded, as the
        // unchanged count shows.
        fillCourierOrder(main, "", "12-34", "Наличными");
        main.findViewById(R.id.checkout_button).performClick();
        AppRun.idleUntil(() -> false, 1000);
        assertEquals("Проверьте введённые данные", String.valueOf(field(main, "name").getError()));
        assertEquals(before, OrderUi.standInOrders().size());

        // With the name filled, the phone is refused next. Its error is awaited, the name's mark
        // is cleared, and still no order is recorded.
        type(main, "name", "Пётр");
        main.findViewById(R.id.checkout_button).performClick();
        idle(() -> field(main, "phone").getError() != null, "the phone marked");
        assertEquals("Неверный номер телефона", field(main, "phone").getError().toString());
        assertNull(field(main, "name").getError());
        assertEquals(before, OrderUi.standInOrders().size());
    }

    /** A device clock at 04:30, before every shop of the stand-in opens. */
    private static void nightClock() {
        // 4 × 60 + 30 = 270 minutes after midnight.
        AppRun.clockAt(4 * 60 + 30);
    }

    @Test
    public void closedShopWarnsAndTakesTheOrderForTomorrowPaidOnThePaymentPage() throws Exception {
        nightClock();
        MainActivity main = OrderUi.startReturning();
        // The hours warning appears on start, possibly among other dialogs, so all shown dialogs
        // are searched.
        idle(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> message(d).startsWith("Магазин работает с")), "the hours warning");
        fillCart(main, "RUB530.00");
        assertTrue(((TextView) main.findViewById(R.id.timerTextView)).getText().toString().startsWith("Магазин закрыт. Часы работы: с 09:00 до"));
        fillCourierOrder(main, "Ночной Покупатель", "+7 900 765-43-21", "Банковской картой");
        main.findViewById(R.id.checkout_button).performClick();
        // With ordering allowed while the shop is closed, a confirmation comes instead of a
        // refusal, and accepting it sends the order.
        AlertDialog tomorrow = (AlertDialog) dialog();
        assertEquals("Магазин сейчас закрыт. Заказ будет обработан, когда он откроется. Продолжить?", message(tomorrow));
        tomorrow.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        await(main, "WebStaticFragment");
        WebView web = main.findViewById(R.id.webView);
        // Card payment opens the payment page for the new order's number in the app's WebView.
        String page = shadowOf(web).getLastLoadedUrl();
        String number = OrderUi.standInOrders().get(0).getAsJsonObject().get("id").getAsString();
        assertEquals("http://127.0.0.1/payment/page?order=" + number, page);
        // The page is fetched over HTTP and its first link is handed to the WebView's client as if
        // followed. That navigation is what leads the app to the success screen.
        try (InputStream in = new java.net.URL(page).openStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            Matcher pay = Pattern.compile("href=\"([^\"]+)\"").matcher(s.next());
            assertTrue(pay.find());
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, pay.group(1));
        }
        await(main, "OrderSuccessFragment");
        assertTrue(shows(main, "Заказ № " + number));
    }

    @Test
    public void closedShopRefusesTheOrderWhenTheConfigSaysSo() throws Exception {
        String config;
        // The raw config's text is copied with can_make_order_when_shop_closed set to false,
        // written as config.json in the files directory, and then loadConfig runs before the
        // activity starts. replaceFirst leaves the text unchanged if the flag is not written in
        // that form.
        try (Scanner s = new Scanner(app().getResources().openRawResource(R.raw.config), "UTF-8").useDelimiter("\\A")) {
            config = s.next().replaceFirst("\"can_make_order_when_shop_closed\":\\s*true", "\"can_make_order_when_shop_closed\": false");
        }
        Files.write(new File(app().getFilesDir(), "config.json").toPath(), config.getBytes(StandardCharsets.UTF_8));
        ReferenceApplication.getInstance().getConfigProvider().loadConfig();
        nightClock();
        MainActivity main = OrderUi.startReturning();
        fillCart(main, "RUB530.00");
        int before = OrderUi.standInOrders().size();
        fillCourierOrder(main, "Ночной Покупатель", "+7 900 765-43-21", "Наличными");
        main.findViewById(R.id.checkout_button).performClick();
        // Here the closed shop yields a refusal instead of the confirmation for tomorrow.
        Dialog refused = dialog();
        assertEquals("Магазин сейчас закрыт. Заказы не принимаются.", message(refused));
        ((AlertDialog) refused).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the dialog is dismissed, the looper runs for a second; neither the success screen
        // nor a new recorded order may appear.
        AppRun.idleUntil(() -> false, 1000);
        assertFalse(AppRun.current(main).getClass().getSimpleName().equals("OrderSuccessFragment"));
        assertEquals(before, OrderUi.standInOrders().size());
    }
}
