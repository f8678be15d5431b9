/*
 * Robolectric tests of the shops screens and of checkout's point and address choices, driven
 * through the ContentTest and AppRun helpers. The shop tests cover the region's list, the map
 * tab's markers, a point's card and the intents its buttons start. They also cover switching to
 * another region, which the Room database then keeps, and opening a point by an action that holds
 * only its id. The checkout tests write a cart into the database before the app starts, then
 * choose a pickup point on the map or search for a courier address. Because the map never becomes
 * ready on its own here, FakeMap calls each MapPointFragment's onMapReady with a GoogleMap built
 * on reflective proxies.
 */
package com.melranor.points;

import static com.melranor.content.ContentTest.await;
import static com.melranor.content.ContentTest.choose;
import static com.melranor.content.ContentTest.dialogMessage;
import static com.melranor.content.ContentTest.field;
import static com.melranor.AppRun.current;
import static com.melranor.AppRun.withText;
import static com.melranor.content.ContentTest.openMenuItem;
import static com.melranor.AppRun.startReturning;
import static com.melranor.content.ContentTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.melranor.AppDatabase;
import com.melranor.AppRun;
import com.melranor.order.CheckoutTest;
import com.melranor.actions.Action;
import com.melranor.actions.ActionHandler;
import com.melranor.actions.ActionType;
import com.melranor.activity.MainActivity;
import com.melranor.screens.cart.item.CartInfo;
import com.melranor.screens.catalog.item.BaseProduct;
import com.melranor.screens.catalog.item.Type;
import com.melranor.screens.checkout.NewProcedureCheckoutFragment;
import com.melranor.screens.region.SearchRegionFragment;
import com.melranor.screens.points.MapPointFragment;
import com.melranor.screens.points.PointFragment;
import com.melranor8166.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CheckoutTest.AndroidFilter.class)
public class PointsTest {

    @Test
    public void aListedShopOpensItsCardWhoseButtonsHandOff() throws Exception {
        MainActivity main = startReturning();
        openMenuItem(main, "Магазины");
        assertEquals("Москва, Россия", ((TextView) await(() -> withText(main.getWindow().getDecorView(), "Москва, Россия"))).getText().toString());
        tap(await(() -> withText(main.getWindow().getDecorView(), "Магазин на Тверской")));
        // Tapping a listed shop must leave a MapPointFragment on top; any other screen makes this
        // cast throw.
        MapPointFragment map = (MapPointFragment) current(main);
        // The fragment is given its map before its card is tapped, so that whatever it does in
        // onMapReady has already run.
        new FakeMap().readyFor(map);
        tap(map.requireView().findViewById(R.id.cardView));
        // The await polls until its lambda returns something other than null, so the lambda yields
        // the point screen only once it is on top.
        PointFragment point = await(() -> current(main) instanceof PointFragment ? (PointFragment) current(main) : null);
        View card = point.requireView();
        assertEquals("ул. Тверская, 12", ((TextView) card.findViewById(R.id.locationButton)).getText().toString());
        assertEquals("Ежедневно 09:00–22:00", ((TextView) card.findViewById(R.id.timeButton)).getText().toString());
        assertEquals("tverskaya@shop.local", ((TextView) card.findViewById(R.id.mailButton)).getText().toString());
        assertEquals("http://127.0.0.1/pages/contacts", ((TextView) card.findViewById(R.id.siteButton)).getText().toString());

        // The handler is registered before the tap. The assertion below then reads back the dial
        // intent from the activity's started intents, with the phone number as its data.
        installAppFor(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+7 495 000-00-01")));
        tap(card.findViewById(R.id.phoneButton));
        assertEquals("tel:+7 495 000-00-01", shadowOf(main).getNextStartedActivity().getDataString());
        installAppFor(new Intent(Intent.ACTION_SEND).setType("text/plain"));
        tap(card.findViewById(R.id.shareView));
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).contains("Магазин на Тверской"));
    }

    @Test
    public void theMapTabMarksTheRegionsPointsAndAMarkerOpensItsPoint() throws Exception {
        MainActivity main = startReturning();
        openMenuItem(main, "Магазины");
        await(() -> withText(main.getWindow().getDecorView(), "Магазин на Тверской"));
        tap(withText(main.getWindow().getDecorView(), main.getString(R.string.map_mode)));
        MapPointFragment map = null;
        // The map sits as a child of the current screen; the loop keeps the last MapPointFragment
        // it finds, and if none is found readyFor fails on null.
        for (Fragment f : current(main).getChildFragmentManager().getFragments()) {
            if (f instanceof MapPointFragment) map = (MapPointFragment) f;
        }
        FakeMap fake = new FakeMap();
        fake.readyFor(map);
        // One marker is recorded for each addMarker call the fragment made, so three means three
        // points were placed on the map.
        assertEquals(3, fake.markers.size());
        assertTrue(fake.positions.contains(new LatLng(55.6223, 37.609)));
        // The markers and positions lists are appended together in FakeMap.answer, so a position's
        // index is also the index of its marker.
        map.onMarkerClick(fake.markers.get(fake.positions.indexOf(new LatLng(55.6223, 37.609))));
        assertEquals("Магазин в ТЦ «Южный»", ((TextView) map.requireView().findViewById(R.id.titleTextView)).getText().toString());
        tap(map.requireView().findViewById(R.id.cardView));
        PointFragment point = await(() -> current(main) instanceof PointFragment ? (PointFragment) current(main) : null);
        assertEquals("Варшавское ш., 87", ((TextView) point.requireView().findViewById(R.id.locationButton)).getText().toString());
    }

    @Test
    public void anotherPointRegionListsItsPointsAndIsKeptAsTheMapRegion() throws Exception {
        MainActivity main = startReturning();
        openMenuItem(main, "Магазины");
        await(() -> withText(main.getWindow().getDecorView(), "Магазин на Тверской"));
        // The region row opens the region chooser, and choose picks the given line from it.
        tap(main.findViewById(R.id.regionLayout));
        choose("Санкт-Петербург, Россия");
        await(() -> withText(main.getWindow().getDecorView(), "Магазин на Невском"));
        assertNull(withText(main.getWindow().getDecorView(), "Магазин на Тверской"));
        // A second handle on the app's own database file, opened by the same name; main-thread
        // queries are allowed because the test itself runs on the main thread.
        AppDatabase db = Room.databaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase.class, "app_database").allowMainThreadQueries().build();
        assertEquals("Санкт-Петербург", await(() -> {
            try {
                // A RuntimeException from the query is turned into null, so the await keeps
                // polling until a chosen region can be read.
                return db.getApplicationDao().getChosenRegion(false).blockingGet().title;
            } catch (RuntimeException none) {
                return null;
            }
        }));
        db.close();
    }

    @Test
    public void aPointByIdOutsideTheCachedListIsAskedOfTheShop() throws Exception {
        MainActivity main = startReturning();
        openMenuItem(main, "Магазины");
        await(() -> withText(main.getWindow().getDecorView(), "Магазин на Тверской"));
        // The action carries nothing but the point's id; the await below passes only once that
        // point's title is loaded and shown.
        ActionHandler.Companion.handleAction(new Action(ActionType.openPoint, "p6", false, null), main, false, false);
        await(() -> withText(main.getWindow().getDecorView(), "Магазин на Баумана"));
        assertEquals("ул. Баумана, 51", ((TextView) main.findViewById(R.id.locationButton)).getText().toString());
    }

    @Test
    public void checkoutTakesThePickupPointChosenAmongItsMethodsOutposts() throws Exception {
        MainActivity main = openCheckoutWithACart();
        chooseDelivery(main, "Самовывоз из магазина");
        tap(field(main, "Магазин"));
        tap(await(() -> withText(main.getWindow().getDecorView(), "Магазин на Невском")));
        // The parcel locker is absent from the list, so only the pickup points of the chosen
        // delivery method are offered.
        assertNull(withText(main.getWindow().getDecorView(), "Постамат у метро «Сокол»"));
        MapPointFragment map = (MapPointFragment) current(main);
        new FakeMap().readyFor(map);
        TextView choice = map.requireView().findViewById(R.id.routeChip);
        // Opened from checkout, the map's route chip is shown with the choose_outpost text, and
        // tapping it takes the point back into the form.
        assertEquals(main.getString(R.string.choose_outpost), choice.getText().toString());
        tap(choice);
        assertEquals("Магазин на Невском", await(() -> current(main) instanceof NewProcedureCheckoutFragment
                ? field(main, "Магазин").getText().toString() : null));
    }

    @Test
    public void theCourierAddressIsFoundAmongPlacesAndFillsItsField() throws Exception {
        MainActivity main = courierAddressesFound("Тверская", "Тверская улица, 12");
        tap(withText(main.getWindow().getDecorView(), "Тверская улица"));
        shadowOf(main).clickMenuItem(R.id.done);
        assertEquals("Тверская улица", await(() -> current(main) instanceof NewProcedureCheckoutFragment
                ? field(main, "Адрес").getText().toString() : null));
    }

    @Test
    public void anAddressWithNoMatchListsNothingAndDoneExplainsIt() throws Exception {
        MainActivity main = courierAddressesFound("Тверская", "Тверская улица, 12");
        search(main, "Лунная");
        RecyclerView found = current(main).requireView().findViewById(R.id.recyclerView);
        // idleUntil returns false if the list has not emptied before WAIT runs out, which fails
        // the assert.
        assertTrue(AppRun.idleUntil(() -> found.getAdapter().getItemCount() == 0, AppRun.WAIT));
        shadowOf(main).clickMenuItem(R.id.done);
        // With no address picked, done shows an explanation dialog instead of going back to
        // checkout.
        assertTrue(dialogMessage().startsWith("Мы пока не знаем ваш адрес"));
    }

    /** The checkout's courier address search, the typed text's places listed (one of them the given one). */
    static MainActivity courierAddressesFound(String typed, String listed) throws Exception {
        MainActivity main = openCheckoutWithACart();
        chooseDelivery(main, "Курьером");
        tap(field(main, "Адрес"));
        search(main, typed);
        await(() -> withText(main.getWindow().getDecorView(), listed));
        return main;
    }

    static void search(MainActivity main, String text) {
        // The search screen's input is looked up by the regionLayout id, so the text can be set
        // only once that screen is on top.
        await(() -> current(main) instanceof SearchRegionFragment ? current(main) : null);
        ((TextInputLayout) main.findViewById(R.id.regionLayout)).getEditText().setText(text);
    }

    /** A returning user whose cart holds five kilos of apples, at the checkout opened from the cart tab. */
    static MainActivity openCheckoutWithACart() throws Exception {
        // The cart is written before the app starts, so the first cart screen already shows five
        // of the 120-priced apples.
        AppDatabase db = Room.databaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase.class, "app_database").allowMainThreadQueries().build();
        BaseProduct apples = new BaseProduct(Type.TYPE_PRODUCT, "101");
        apples.title = "Яблоки, 1 кг";
        apples.cost = "120";
        apples.count = 5;
        db.getCartDao().insertItem(apples);
        db.getCartDao().insertCartInfo(new CartInfo(0, 600.0, 5, 0, 0.0, null));
        db.close();
        MainActivity main = startReturning();
        BottomNavigationView nav = main.findViewById(R.id.bottomNavigationView);
        // Child 2 of the bottom bar's menu view is the third tab, the cart.
        tap(((ViewGroup) nav.getChildAt(0)).getChildAt(2));
        await(() -> withText(main.getWindow().getDecorView(), "Яблоки, 1 кг"));
        shadowOf(main).clickMenuItem(R.id.action_checkout);
        return await(() -> current(main) instanceof NewProcedureCheckoutFragment ? main : null);
    }

    static void chooseDelivery(MainActivity main, String method) {
        await(() -> {
            // The delivery card is tapped again on each poll until a dialog is showing, since a
            // tap made before the form is ready may open nothing.
            tap(main.findViewById(R.id.delivery_card));
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() ? d : null;
        });
        choose(method);
    }

    /** Makes an installed app answer the intent, as on a device with a dialer and a messenger. */
    static void installAppFor(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "other.app";
        info.activityInfo.name = "other.app.Main";
        // From now on the package manager resolves matching intents to this made-up activity, so
        // the app finds a handler for them.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /**
     * Plays the maps service, which no Play services app provides under Robolectric: a GoogleMap over a delegate that
     * keeps the markers it is given, handed to the fragment as MapView.getMapAsync would.
     */
    static final class FakeMap {
        final List<Marker> markers = new ArrayList<>();
        final List<LatLng> positions = new ArrayList<>();

        void readyFor(MapPointFragment fragment) throws Exception {
            // CameraUpdateFactory is given a proxy delegate before onMapReady runs, so the factory
            // is already set for any use the fragment makes of it.
            CameraUpdateFactory.zza((ICameraUpdateFactoryDelegate) fake(ICameraUpdateFactoryDelegate.class));
            fragment.onMapReady(new GoogleMap((IGoogleMapDelegate) fake(IGoogleMapDelegate.class)));
            // Runs the main looper for a second so that work posted by onMapReady, such as placing
            // markers, takes effect before the caller asserts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }

        private Object fake(Class<?> type) {
            // Each call on the proxy is routed to answer, which picks a return value from the
            // method's name and return type.
            return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (self, m, args) -> answer(self, m, args));
        }

        private Object answer(Object self, Method m, Object[] args) throws Exception {
            Class<?> r = m.getReturnType();
            // For addMarker the returned delegate is a new proxy, wrapped in a real Marker through
            // its first public constructor. Its position is read from the MarkerOptions argument
            // and appended at the same index.
            if (m.getName().equals("addMarker")) {
                Object delegate = fake(r);
                markers.add((Marker) Marker.class.getConstructors()[0].newInstance(delegate));
                positions.add(((MarkerOptions) args[0]).getPosition());
                return delegate;
            }
            if (m.getName().equals("zzj") || m.getName().equals("equals") || m.getName().equals("hashCode")) {
                // The boolean-returning methods among these three compare the proxy with the
                // argument by identity; the others return the proxy's identity hash, so hashCode
                // stays consistent with equals.
                return r == boolean.class ? self == args[0] : (Object) System.identityHashCode(self);
            }
            // Interface return types get another proxy so that chained calls keep working. A
            // boolean gives false, an int 0 and a float 0f. Every other type, void included, gets
            // null.
            return r.isInterface() ? fake(r) : r == boolean.class ? false : r == int.class ? (Object) 0 : r == float.class ? (Object) 0f : null;
        }
    }
}
