/*
 * Keeps a view clear of a Snackbar in a CoordinatorLayout. It declares a dependency on every
 * SnackbarLayout and shifts the child up by the Snackbar's height while it shows. When the
 * Snackbar goes away, it resets the shift to zero.
 */
package com.melranor.custom_views.navigation;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;

public class BottomNavigationBarBehaviour extends CoordinatorLayout.Behavior {

    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        return dependency instanceof Snackbar.SnackbarLayout;
    }

    @Override
    public void onDependentViewRemoved(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        // Puts the child back in its resting place once the Snackbar is removed.
        child.setTranslationY(0);
    }

    @Override
    public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        return updateButton(child, dependency);
    }

    private boolean updateButton(View child, View dependency) {
        boolean changed = false;
        if (dependency instanceof Snackbar.SnackbarLayout) {
            float prevTranslationY = child.getTranslationY();
            float dependencyHeight = dependency.getHeight();
            float dependencyTranslationY = dependency.getTranslationY();
            // A Snackbar 120 px high with translationY 0 gives -120, so the child sits just above
            // it. While the Snackbar slides in, its own translation raises this value toward 0.
            float translationY = dependencyTranslationY - dependencyHeight;
            child.setTranslationY(translationY);
            if (prevTranslationY != translationY) {
                changed = true;
            }
        }
        // The return is true only when the translation actually moved, which tells
        // CoordinatorLayout the child's position changed.
        return changed;
    }

}
