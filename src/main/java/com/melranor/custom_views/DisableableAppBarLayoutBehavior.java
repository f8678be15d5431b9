/*
 * Wraps AppBarLayout.Behavior with one switch. While enabled is false, each of the three overrides
 * returns false without calling super. A nested scroll then never starts, and touches on the bar
 * are neither intercepted nor handled, so the bar stays where it is.
 */
package com.melranor.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

/**
 * App bar behavior whose scrolling (nested scroll, drag and fling) can be switched off.
 */
public class DisableableAppBarLayoutBehavior extends AppBarLayout.Behavior {
    /**
     * Starts true, so the behavior acts like the stock one until setEnabled(false) is called.
     */
    private boolean enabled = true;

    /**
     * This two-argument constructor lets the behavior be named in layout XML.
     */
    public DisableableAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only new gestures are checked. A nested scroll that has already started carries on after the
     * switch is turned off.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout parent, @NonNull AppBarLayout child,
                                       @NonNull View directTargetChild, View target, int nestedScrollAxes, int type) {
        return enabled && super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type);
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull CoordinatorLayout parent, @NonNull AppBarLayout child, @NonNull MotionEvent ev) {
        return enabled && super.onInterceptTouchEvent(parent, child, ev);
    }

    @Override
    public boolean onTouchEvent(@NonNull CoordinatorLayout parent, @NonNull AppBarLayout child, @NonNull MotionEvent ev) {
        return enabled && super.onTouchEvent(parent, child, ev);
    }
}
