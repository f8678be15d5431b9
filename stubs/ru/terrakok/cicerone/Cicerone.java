// Stand-in for ru.terrakok.cicerone.Cicerone (Cicerone 5, not served here): ties a router to its
// navigator holder. Commands wait while no navigator is set and are applied, in order, once one is.
package ru.terrakok.cicerone;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.Queue;

public class Cicerone<T extends Router> implements NavigatorHolder {

    private final T router;
    private final Queue<Command[]> pending = new ArrayDeque<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Navigator navigator;

    private Cicerone(T router) {
        this.router = router;
        router.cicerone = this;
    }

    public static Cicerone<Router> create() {
        return new Cicerone<>(new Router());
    }

    public T getRouter() {
        return router;
    }

    public NavigatorHolder getNavigatorHolder() {
        return this;
    }

    @Override
    public void setNavigator(Navigator navigator) {
        this.navigator = navigator;
        while (this.navigator != null && !pending.isEmpty()) {
            this.navigator.applyCommands(pending.poll());
        }
    }

    @Override
    public void removeNavigator() {
        navigator = null;
    }

    // Each router call is applied in a main-thread message of its own: never from another thread, nor in
    // the middle of a fragment transaction or of another command (a fragment may navigate as it starts).
    void execute(final Command... commands) {
        mainHandler.post(() -> {
            if (navigator != null) {
                navigator.applyCommands(commands);
            } else {
                pending.add(commands);
            }
        });
    }
}
