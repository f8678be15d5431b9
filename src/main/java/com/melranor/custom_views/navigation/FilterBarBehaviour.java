/*
 * Slides a bar out of view on vertical nested scroll and moves a second view along with it. The
 * bar's translation follows each scroll delta, clamped between its own height above its resting
 * place and zero. The dependent view is kept at the bar's moving bottom edge.
 */
package com.melranor.custom_views.navigation;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class FilterBarBehaviour extends CoordinatorLayout.Behavior {

    private final View dependentView;

    public FilterBarBehaviour(View view) {
        dependentView = view;
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        // For a bar 100 px high at 0, scrolling dy 30 gives -30; a further dy of -50 clamps back
        // to 0, and dy 200 clamps to -100.
        float translationY = Math.min(0f, Math.max(-child.getHeight(), child.getTranslationY() - dy));
        child.setTranslationY(translationY);
        // The dependent view then sits at 70 in the first case, right under the visible part of
        // the bar, and reaches 0 once the bar is fully hidden.
        float translationY2 = translationY + child.getHeight();
        dependentView.setTranslationY(translationY2);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        // Only vertical nested scrolls are accepted, so horizontal scrolling never moves the bar.
        return axes == View.SCROLL_AXIS_VERTICAL;
    }
}
