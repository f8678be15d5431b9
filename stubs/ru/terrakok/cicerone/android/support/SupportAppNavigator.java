// Stand-in for ru.terrakok.cicerone.android.support.SupportAppNavigator (Cicerone 5, not served here):
// applies router commands to an activity. A screen with an intent starts its activity; any other screen
// is a fragment in the activity's container, on the fragment back stack under its screen key.
package ru.terrakok.cicerone.android.support;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ru.terrakok.cicerone.Command;
import ru.terrakok.cicerone.Navigator;

/**
 * Applies each command in turn: a screen with an intent starts its activity, and any other screen
 * replaces the container's fragment under its screen key.
 */
public class SupportAppNavigator implements Navigator {

    private final FragmentActivity activity;
    private final int containerId;

    public SupportAppNavigator(FragmentActivity activity, int containerId) {
        this.activity = activity;
        this.containerId = containerId;
    }

    @Override
    public void applyCommands(Command[] commands) {
        FragmentManager fm = activity.getSupportFragmentManager();
        for (Command command : commands) {
            // Each command sees the back stack that the one before it left.
            fm.executePendingTransactions();
            apply(fm, command);
        }
    }

    private void apply(FragmentManager fm, Command command) {
        SupportAppScreen screen = (SupportAppScreen) command.screen;
        switch (command.type) {
            case FORWARD:
                if (!startActivity(screen)) show(fm, screen, true);
                break;
            case REPLACE:
                if (startActivity(screen)) {
                    activity.finish();
                } else if (fm.getBackStackEntryCount() > 0) {
                    fm.popBackStack();
                    show(fm, screen, true);
                } else {
                    show(fm, screen, false);
                }
                break;
            case BACK_TO:
                String key = screen == null ? null : screen.getScreenKey();
                if (key != null && hasEntry(fm, key)) {
                    fm.popBackStack(key, 0);
                } else if (fm.getBackStackEntryCount() > 0) {
                    fm.popBackStack(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                break;
            case BACK:
                if (fm.getBackStackEntryCount() > 0) {
                    fm.popBackStack();
                } else {
                    activity.finish();
                }
                break;
        }
    }

    /**
     * Unlike Cicerone, which starts an intent only when it resolves to an activity, this stub
     * starts any non-null intent.
     */
    private boolean startActivity(SupportAppScreen screen) {
        Intent intent = screen.getActivityIntent(activity);
        if (intent == null) return false;
        activity.startActivity(intent);
        return true;
    }

    private void show(FragmentManager fm, SupportAppScreen screen, boolean addToBackStack) {
        String key = screen.getScreenKey();
        FragmentTransaction transaction = fm.beginTransaction().replace(containerId, screen.getFragment(), key);
        if (addToBackStack) transaction.addToBackStack(key);
        transaction.commit();
    }

    private static boolean hasEntry(FragmentManager fm, String key) {
        for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
            if (key.equals(fm.getBackStackEntryAt(i).getName())) return true;
        }
        return false;
    }
}
