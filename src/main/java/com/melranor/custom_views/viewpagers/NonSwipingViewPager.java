/*
 * Returns false from both touch hooks, so the pager never claims a gesture and unhandled touches
 * pass up to its parent. Its children still receive their touches, and paging from code works as
 * in a plain ViewPager.
 */
package com.melranor.custom_views.viewpagers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that ignores swipes; its page changes only through setCurrentItem.
 */
public class NonSwipingViewPager extends ViewPager {

    public NonSwipingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
