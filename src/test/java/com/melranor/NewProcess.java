package com.melranor;

import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.constraints.trackers.Trackers;

import com.melranor.api.ApiClient;
import com.melranor.api.storage.KeyValueStorageImpl;
import com.melranor.cabinet_api.CabinetApiClient;
import com.melranor.screens.product.additionals.AdditionalsHolderFromCart;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;

/**
 * Robolectric runs every test in one process, reusing loaded classes, where Android starts each app run in a new one.
 * Before each test's application is created, this drops the singletons that the app and its libraries keep in static
 * fields, so that each run starts as a new process would (Firebase's apps go in AppRun.installProviders, since its
 * classes need the main looper).
 */
public final class NewProcess implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        awaitEarlierRequests();
        clear(KeyValueStorageImpl.class, "instance");
        clear(ApiClient.class, "instance");
        clear(CabinetApiClient.class, "INSTANCE");
        clear(WorkManagerImpl.class, "sDefaultInstance");
        WorkManagerImpl.setDelegate(null);
        Trackers.setInstance(null);
        AdditionalsHolderFromCart.INSTANCE.reset();
        AdditionalsHolderFromCart.INSTANCE.setAdditionalsAreMandatory(false);
    }

    /**
     * A new process has none of the last app's threads: its requests still waiting for the stand-in on RxJava's io
     * threads (a logged-out app refreshes its token before each one) answer first, at most 5 s, so that a refused
     * refresh does not clear the tokens that this test's app is given.
     */
    private static void awaitEarlierRequests() {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end && Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> t.getName().startsWith("RxCachedThreadScheduler") && t.getState() == Thread.State.RUNNABLE)) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    private static void clear(Class<?> type, String field) {
        try {
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
