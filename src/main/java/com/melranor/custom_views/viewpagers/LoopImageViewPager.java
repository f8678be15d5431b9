/*
 * Shows a swipeable strip of images or banners with a row of dot indicators under a ViewPager.
 * setImages uses a ZoomedPagerAdapter for plain image URLs, and setBlockItems uses
 * LoopingPagerAdapter, which adds a copy page at each end. When a copy page is selected, the pager
 * jumps silently to the matching real page once scrolling goes idle, which makes the strip appear
 * endless. Auto swipe runs a Timer that posts a page advance to the UI thread every 7 seconds. A
 * user drag pauses it, and it resumes when the pager is idle again. Short taps are turned into
 * performClick on this view.
 */
package com.melranor.custom_views.viewpagers;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.melranor.GlideApp;
import com.melranor.screens.main.item.BlockItem;
import com.melranor.utils.Logger;
import com.melranor.utils.ValuesUtils;
import com.melranor8166.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LoopImageViewPager extends FrameLayout implements ViewPager.OnPageChangeListener {
    private final static String TAG = "Banner";

    /**
     * A tap must end in under 300 ms and move no more than 50 px along each axis to count as a
     * click.
     */
    private static final int MAX_CLICK_DURATION = 300;
    private static final int CLICK_ACTION_THRESHOLD = 50;

    //region Fields
    final Handler handler = new Handler();
    private TimerTask timerTask;

    /**
     * Exactly one of adapter and zoomedAdapter drives the pager. setImages sets adapter to null,
     * and getRealCount picks whichever is in use.
     */
    private LoopingPagerAdapter adapter;
    private ZoomedPagerAdapter zoomedAdapter;

    private ViewPager imagePager;
    private LinearLayout pagerIndicator;
    private final List<String> images = new ArrayList<>();

    /**
     * Written inside the runnable posted from the timer and marked volatile, so the latest page is
     * visible across threads.
     */
    private volatile int currentPage;
    private boolean isSquare;

    private ImageView[] dots;
    private int dotsCount;
    /**
     * The page to jump to once the pager goes idle, or -1 when no jump is pending.
     */
    private int jumpPosition = -1;

    private long pressStartTime;
    private float startX;
    private float startY;

    private Timer timer;
    //endregion

    //region Constructors

    public LoopImageViewPager(@NonNull Context context) {
        super(context);
        init(null);
    }

    public LoopImageViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public LoopImageViewPager(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }
    //endregion

    //region Override methods
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMeasure = heightMeasureSpec;
        // In square mode the width spec is passed as the height spec, so the height follows the
        // same constraint as the width.
        if (isSquare) {
            heightMeasure = widthMeasureSpec;
        }
        super.onMeasure(widthMeasureSpec, heightMeasure);
    }
    //endregion

    //region Public methods
    public void setSquare(boolean square) {
        isSquare = square;
    }

    private void init(@Nullable AttributeSet attrs) {
        View container = LayoutInflater.from(getContext()).inflate(R.layout.view_loop_image_pager, this, true);
        imagePager = container.findViewById(R.id.image_pager);
        pagerIndicator = container.findViewById(R.id.pager_dots);
        if (attrs != null) {
            // Attribute index 0 of the styleable is read as the square flag and defaults to false.
            TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, com.melranor.reference.R.styleable.LoopImageViewPager, 0, 0);
            isSquare = a.getBoolean(0, false);
            a.recycle();
        }

        // Returning false for anything that is not a click leaves the event to the ViewPager, so
        // swipes still work.
        imagePager.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    pressStartTime = System.currentTimeMillis();
                    startX = event.getX();
                    startY = event.getY();
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    // This holds the release time, not a duration; isAClick subtracts the press
                    // time from it. For example, a press at 1000 ms and a release at 1200 ms with
                    // 10 px of movement counts as a click.
                    long pressDuration = System.currentTimeMillis();
                    if (isAClick(event.getX(), event.getY(), pressDuration)) {
                        performClick();
                        return true;
                    }
                }
            }
            return false;
        });
    }

    /**
     * Replaces the image list and installs a new zoom adapter. With one image or none, the dots
     * are cleared and dotsCount becomes 0, so selectDot ignores every call.
     */
    public void setImages(@NonNull final List<String> newImages, boolean enableZoom) {
        images.clear();
        images.addAll(newImages);
        adapter = null;
        zoomedAdapter = new ZoomedPagerAdapter(GlideApp.with(this), newImages, enableZoom);
        imagePager.setAdapter(zoomedAdapter);
        imagePager.addOnPageChangeListener(this);
        if (newImages.size() > 1) {
            setUiPageViewController();
        } else {
            pagerIndicator.removeAllViews();
            dotsCount = 0;
        }
    }

    public void setImages(@NonNull final List<String> newImages, boolean enableZoom, boolean isCatalogPreview) {
        images.clear();
        images.addAll(newImages);
        adapter = null;
        zoomedAdapter = new ZoomedPagerAdapter(GlideApp.with(this), newImages, enableZoom, isCatalogPreview);
        imagePager.setAdapter(zoomedAdapter);
        imagePager.addOnPageChangeListener(this);
        if (newImages.size() > 1) {
            setUiPageViewController();
        } else {
            pagerIndicator.removeAllViews();
            dotsCount = 0;
        }
    }

    /**
     * Switches to banner mode. The starting item is the middle of the padded count; for example, 3
     * items give a count of 5 and a start at page 2, the second real banner.
     */
    public void setBlockItems(@NonNull final List<BlockItem> blockItems) {
        adapter = new LoopingPagerAdapter(GlideApp.with(this), blockItems);
        imagePager.setAdapter(adapter);
        imagePager.addOnPageChangeListener(this);
        if (blockItems.size() > 1) {
            setUiPageViewController();
        }
        imagePager.setCurrentItem(adapter.getCount() / 2);
    }

    /**
     * Stops any running timer first, so only one Timer ever schedules page advances.
     */
    public void startAutoSwipe() {
        stopAutoSwipe();
        timer = new Timer();
        setTimerTask();
    }

    public void stopAutoSwipe() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }
    //endregion

    //region Private methods
    private void setTimerTask() {
        Logger.Companion.d(TAG, "setTimerTask");
        timerTask = new TimerTask() {
            // Advances from the pager's current item each time; it wraps to 0 only at
            // Integer.MAX_VALUE, and otherwise adds one.
            private final Runnable runnable = () -> {
                currentPage = imagePager.getCurrentItem();
                if (currentPage == Integer.MAX_VALUE) {
                    currentPage = 0;
                } else {
                    currentPage++;
                }
                Logger.Companion.i(TAG, "New page: " + currentPage);
                imagePager.setCurrentItem(currentPage, true);
            };

            @Override
            public void run() {
                handler.post(runnable);
            }
        };
        // Scheduling is skipped once stopAutoSwipe has cleared the timer; otherwise the first
        // advance comes 7 seconds later and then every 7 seconds.
        if(timer !=null)
            timer.schedule(timerTask, 7000L, 7000L);
    }

    private void setUiPageViewController() {
        pagerIndicator.removeAllViews();
        if (adapter != null) {
            // One dot per real item, so copy pages add no extra dots.
            dotsCount = adapter.getRealCount();
        } else {
            dotsCount = zoomedAdapter.getRealCount();
        }
        dots = new ImageView[dotsCount];

        for (int i = 0; i < dotsCount; i++) {
            dots[i] = new ImageView(getContext());
            dots[i].setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.dot_not_selected_item));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Each dot gets a 3 dp margin on both sides and is centered vertically in the row.
            int dpValue = ValuesUtils.INSTANCE.dpToPx(3);
            params.setMargins(dpValue, 0, dpValue, 0);
            params.gravity = Gravity.CENTER_VERTICAL;
            pagerIndicator.addView(dots[i], params);
        }

        // The first dot starts as selected, matching the first real item.
        if (dots.length > 0)
            dots[0].setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.dot_selected_item));
    }

    private boolean isAClick(float endX, float endY, long pressDuration) {
        float differenceX = Math.abs(startX - endX);
        float differenceY = Math.abs(startY - endY);
        long differenceMOT = Math.abs(pressStartTime - pressDuration);
        // Any one of these limits being exceeded is enough to reject the click.
        return !(differenceX > CLICK_ACTION_THRESHOLD
                | differenceY > CLICK_ACTION_THRESHOLD | differenceMOT >= MAX_CLICK_DURATION);
    }
    //endregion

    //region On page changed listener
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Page 0 is the copy of the last item. With 3 items, it selects dot 2 and marks page 3 as
        // the jump target.
        if (position == 0) {
            jumpPosition = getRealCount();
            selectDot(getRealCount() - 1);
        } else if (position == getRealCount() + 1) {
            jumpPosition = 1;
            selectDot(0);
        } else {
            // Real pages 1 through realCount map to dots 0 through realCount - 1.
            selectDot(position - 1);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE: {
                // The jump is done only when idle and without animation, so the switch from a copy
                // page to its real page cannot be seen.
                if (jumpPosition >= 0) {
                    imagePager.setCurrentItem(jumpPosition, false);
                    jumpPosition = -1;
                }
                // Auto swipe restarts only if startAutoSwipe created a timer and no task is
                // pending; the 7-second delay starts over after each drag.
                startTimerTask();
                break;
            }
            case ViewPager.SCROLL_STATE_DRAGGING: {
                // A drag cancels only the task and keeps the timer, so auto swipe can resume once
                // the pager settles.
                cancelTimerTask();
                break;
            }
        }
    }

    /**
     * Needs setImages or setBlockItems to have run first; otherwise both adapters are null when
     * page events arrive.
     */
    private int getRealCount() {
        int realCount;
        if (adapter != null) {
            realCount = adapter.getRealCount();
        } else {
            realCount = zoomedAdapter.getRealCount();
        }
        return realCount;
    }
    //endregion

    //region Working with dots indicators
    private void selectDot(int idx) {
        // Out-of-range indexes are ignored, which covers the case where no dots were built.
        if (idx < 0 || idx >= dotsCount) {
            return;
        }

        for (int i = 0; i < dotsCount; i++) {
            if (i == idx) {
                dots[i].setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.dot_selected_item));
            } else {
                dots[i].setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.dot_not_selected_item));
            }
        }
    }
    //endregion

    //region Working with timer
    private void cancelTimerTask() {
        if (timerTask != null) {
            // After cancel, purge drops the cancelled task from the timer's queue.
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.purge();
        }
    }

    private void startTimerTask() {
        if (timer != null && timerTask == null) {
            setTimerTask();
        }
    }
    //endregion
}
