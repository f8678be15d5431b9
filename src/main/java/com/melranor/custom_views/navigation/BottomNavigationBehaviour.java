/*
 * Hides and shows a BottomNavigationView on nested scroll, but only for long RecyclerView lists.
 * For lists of four items or fewer it blocks hiding and grows the list's bottom padding so the
 * last rows clear the bar. For longer lists it shrinks that padding once, since the bar can slide
 * away. It also anchors any Snackbar to the top of the bar. show and hide act only after setChild
 * has supplied the bar.
 */
package com.melranor.custom_views.navigation;

import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.behavior.HideBottomViewOnScrollBehavior;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.melranor.utils.ValuesUtils;

public class BottomNavigationBehaviour extends HideBottomViewOnScrollBehavior<BottomNavigationView> {
    /**
     * A RecyclerView with more items than this lets the bar hide on scroll; with this many or
     * fewer, it stays visible.
     */
    private static final int SCROLL_CHILD_COUNT = 4;

    private BottomNavigationView view;

    /**
     * The list whose padding was last shrunk, so the shrink is not applied again on every scroll
     * event.
     */
    private View shrunkTarget;

    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull BottomNavigationView child, @NonNull View dependency) {
        // Anchoring happens here as a side effect of the dependency check, so a Snackbar is moved
        // above the bar before it is laid out.
        if (dependency instanceof Snackbar.SnackbarLayout) {
            updateSnackbar(child, (Snackbar.SnackbarLayout) dependency);
        }
        return super.layoutDependsOn(parent, child, dependency);
    }

    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull BottomNavigationView child, @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        if (isScroll(target, child)) {
            super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        }
    }

    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull BottomNavigationView child, @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        if (isScroll(target, child)) {
            super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        }
    }

    /**
     * Must be called before show or hide; until then, both do nothing.
     */
    public void setChild(BottomNavigationView view) {
        this.view = view;
    }

    public void show() {
        if (view != null) {
            slideUp(view);
        }
    }

    public void hide() {
        if (view != null) {
            slideDown(view);
        }
    }

    /**
     * Pins the Snackbar's bottom edge to the top of the bar instead of the screen bottom, using
     * both anchor gravity and gravity TOP.
     */
    private void updateSnackbar(View child, Snackbar.SnackbarLayout snackbarLayout) {
        if (snackbarLayout.getLayoutParams() instanceof CoordinatorLayout.LayoutParams) {
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbarLayout.getLayoutParams();
            params.setAnchorId(child.getId());
            params.anchorGravity = Gravity.TOP;
            params.gravity = Gravity.TOP;
            snackbarLayout.setLayoutParams(params);
        }
    }

    /**
     * Decides whether scrolling may hide the bar. Targets that are not RecyclerViews, and
     * RecyclerViews without an adapter, always allow it.
     */
    private boolean isScroll(View target, View child) {
        if (target instanceof RecyclerView) {
            RecyclerView.Adapter adapter = ((RecyclerView) target).getAdapter();
            if (adapter == null)
                return true;
            if (adapter.getItemCount() > SCROLL_CHILD_COUNT) {
                // For a long list the bar may hide, so padding shrinks by the bar height minus
                // 32dp. It only applies while the result is not negative, and once per list until
                // the padding grows again. E.g. padding 150, bar 100, 32dp = 50 px gives 100.
                if (target != shrunkTarget) {
                    int bottom = target.getPaddingBottom() - child.getHeight() + ValuesUtils.INSTANCE.dpToPx(32);
                    if (bottom >= 0) {
                        target.setPadding(target.getPaddingLeft(), target.getPaddingTop(), target.getPaddingRight(), bottom);
                        shrunkTarget = target;
                    }
                }
                return true;
            } else {
                // For a short list the padding grows by the bar height when it is smaller than
                // that height. For example, a bar of 100 px turns padding 40 into 140, while
                // padding 100 stays as it is. Clearing shrunkTarget lets a later long list shrink
                // again.
                int bottom = target.getPaddingBottom();
                if (bottom < child.getHeight()) {
                    target.setPadding(target.getPaddingLeft(), target.getPaddingTop(), target.getPaddingRight(), bottom + child.getHeight());
                    if (target == shrunkTarget)
                        shrunkTarget = null;
                }
                // Returning false skips the parent's scroll handling, so the bar never hides over
                // a short list.
                return false;
            }
        }
        return true;
    }
}
