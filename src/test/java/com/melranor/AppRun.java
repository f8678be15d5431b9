package com.melranor;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.room.Room;

import com.google.firebase.FirebaseApp;
import com.melranor.actions.ActionHandler;
import com.melranor.activity.MainActivity;
import com.melranor.activity.SplashActivity;
import com.melranor.api.serializable_items.Region;
import com.melranor.api.storage.KeyValueStorageImpl;
import com.melranor.utils.text.SpannableUtils;
import com.melranor8166.app.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Runs the app in Robolectric as Android would: the backend stand-in, the launcher activity, then MainActivity. */
public final class AppRun {
    /**
     * How long a test waits for a state the app reaches: a screen's first showing in a JVM loads and instruments its
     * classes, which on a slow or busy machine takes many seconds.
     */
    public static final long WAIT = 60000;
    private static final int NOON = 12 * 60;
    /** The device's time of day, in minutes, that the next start gives the app; -1 keeps the machine's. */
    private static int clock = NOON;

    private AppRun() {
    }

    /**
     * Sets the device clock of the next start (the default time zone that puts local time there, as the stand-in's
     * shop hours read it too); after it the clock is noon again, when every shop of the stand-in is open.
     */
    public static void clockAt(int minutes) {
        clock = minutes;
    }

    /** Taps a bottom bar tab (0 main, 1 catalog, 2 cart, 3 favourites, 4 menu). */
    public static void tab(MainActivity main, int index) {
        ViewGroup bar = main.findViewById(R.id.bottomNavigationView);
        ((ViewGroup) bar.getChildAt(0)).getChildAt(index).performClick();
    }

    /** Idles the main looper until the condition holds, for at most the given wall-clock time. */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    /**
     * Does what Android does at process start and Robolectric leaves out: creates the content providers that the
     * manifest declares (Firebase's and WorkManager's initializers), highest initOrder first.
     */
    @SuppressWarnings("unchecked")
    public static void installProviders() throws Exception {
        FirebaseApp.clearInstancesForTest();
        newProcessStatics();
        Context context = RuntimeEnvironment.getApplication();
        ProviderInfo[] providers = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        Arrays.sort(providers, (a, b) -> b.initOrder - a.initOrder);
        for (ProviderInfo info : providers) {
            Robolectric.setupContentProvider((Class<ContentProvider>) Class.forName(info.name), info.authority);
        }
    }

    /**
     * ActionHandler and SpannableUtils keep the router and settings of the JVM's first app in static finals; a new
     * process would have this app's. The key-value storage that NewProcess dropped may have been made again over the
     * earlier app's preferences by that app's last background work, and this app's providers may hold it: it is pointed
     * at this app's preferences, as the one storage of a new process would be, or made now over them so that such late
     * work finds this app's.
     */
    private static void newProcessStatics() throws Exception {
        Field prefs = KeyValueStorageImpl.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        Object kept = KeyValueStorageImpl.getInstance(RuntimeEnvironment.getApplication());
        SharedPreferences current = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        if (prefs.get(kept) != current) {
            prefs.set(kept, current);
        }
        Class<?> unsafeType = Class.forName("sun.misc.Unsafe");
        Field theUnsafe = unsafeType.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        Object unsafe = theUnsafe.get(null);
        Method put = unsafeType.getMethod("putObject", Object.class, long.class, Object.class);
        ReferenceApplication app = ReferenceApplication.getInstance();
        Object[][] fields = {{ActionHandler.class, "router", app.getRouter()}, {SpannableUtils.class, "router", app.getRouter()},
                {ActionHandler.class, "appInfo", app.getConfigProvider().getConfig().getSettings().getAppInfo()}};
        for (Object[] f : fields) {
            Class<?> type = Class.forName(((Class<?>) f[0]).getName(), true, AppRun.class.getClassLoader());
            Field field = type.getDeclaredField((String) f[1]);
            put.invoke(unsafe, unsafeType.getMethod("staticFieldBase", Field.class).invoke(unsafe, field),
                    unsafeType.getMethod("staticFieldOffset", Field.class).invoke(unsafe, field), f[2]);
        }
    }

    /** Starts the stand-in, launches SplashActivity and follows the activity it starts into MainActivity. */
    public static MainActivity start() throws Exception {
        if (clock >= 0) {
            int utc = (int) (System.currentTimeMillis() / 60000 % (24 * 60));
            int offset = Math.floorMod(clock - utc + 12 * 60, 24 * 60) - 12 * 60;
            TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
        }
        clock = NOON;
        StubServer.startOnce();
        installProviders();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Intent[] next = new Intent[1];
        if (!idleUntil(() -> (next[0] = shadowOf(splash.get()).getNextStartedActivity()) != null, WAIT)) {
            throw new AssertionError("SplashActivity started no activity");
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        idleUntil(() -> current(main) != null, WAIT);
        return main;
    }

    /** A returning user: the start screens were passed and the region chosen on an earlier run, as the app stores them. */
    public static void presetReturning(String regionId, String title, String fullTitle) {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("START_SCREENS", true).commit();
        AppDatabase db = Room.databaseBuilder(context, AppDatabase.class, "app_database").allowMainThreadQueries().build();
        Region region = new Region();
        region.id = regionId;
        region.title = title;
        region.fullTitle = fullTitle;
        region.type = Region.Type.CITY;
        region.isAppRegion = true;
        db.getApplicationDao().insertRegion(region);
        db.close();
    }

    /** Starts the app for a returning user in Moscow. */
    public static MainActivity startReturning() throws Exception {
        presetReturning("1", "Москва", "Москва, Россия");
        return start();
    }

    /** The screen MainActivity shows in its fragment container. */
    public static Fragment current(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(com.melranor8166.app.R.id.fragmentPlaceholder);
    }

    /** The first visible TextView under a view whose text is the given one, or null. */
    public static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The texts of the visible TextViews under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

}
