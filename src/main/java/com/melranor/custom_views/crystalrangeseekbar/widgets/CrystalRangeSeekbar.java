/*
 * Draws a track, a highlighted span between the two selected values, and two circular thumbs,
 * converting between values and x positions across the padded width. On touch down the view picks
 * one thumb and asks its parent not to intercept. Each move, and the final up event, sets that
 * thumb from the touch x. The left thumb can never pass the right one, and the listener is called
 * only when the pair of values actually changes.
 */
package com.melranor.custom_views.crystalrangeseekbar.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melranor.custom_views.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;

/**
 * A bar with two thumbs choosing a range of whole values between minValue and maxValue. The
 * listener hears every change made by dragging, and the current range once when it is set;
 * values set from code are not reported.
 */
public class CrystalRangeSeekbar extends View {
    /**
     * One Paint is shared by every shape, so its colour is set again before each draw call.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Both sizes are converted from dp to pixels. At density 2, the thumb radius is 20 px and the
     * bar is 8 px high.
     */
    private final float thumbRadius;
    private final float barHeight;

    private int minValue = 0;
    private int maxValue = 100;
    private int selectedMin = 0;
    private int selectedMax = 100;

    private int barColor = Color.LTGRAY;
    private int barHighlightColor = Color.DKGRAY;
    private int leftThumbColor = Color.DKGRAY;
    private int rightThumbColor = Color.DKGRAY;
    private int leftThumbHighlightColor = Color.BLACK;
    private int rightThumbHighlightColor = Color.BLACK;

    // 0 none, 1 the left thumb, 2 the right thumb
    private int pressedThumb = 0;
    private OnRangeSeekbarChangeListener listener;

    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        barHeight = 4 * density;
    }

    public int getMinValue() {
        return minValue;
    }

    /**
     * Also moves the left thumb to the new minimum.
     */
    public void setMinValue(int minValue) {
        // For example, with a selection of 20..80, setMinValue(50) gives 50..80. setMinValue(90)
        // gives 90..90, because the right thumb is pushed along with it.
        this.minValue = minValue;
        selectedMin = minValue;
        selectedMax = Math.max(selectedMax, minValue);
        invalidate();
    }

    public int getMaxValue() {
        return maxValue;
    }

    /**
     * Also moves the right thumb to the new maximum.
     */
    public void setMaxValue(int maxValue) {
        // For example, with a selection of 20..80, setMaxValue(10) gives 10..10, because the left
        // thumb is pulled down with it.
        this.maxValue = maxValue;
        selectedMax = maxValue;
        selectedMin = Math.min(selectedMin, maxValue);
        invalidate();
    }

    /**
     * Set the range first and the start values after it, because setMinValue and setMaxValue reset
     * the thumbs. For example, with a range of 0..100 and the right thumb at 60,
     * setMinStartValue(75) stops at 60.
     */
    public void setMinStartValue(int value) {
        selectedMin = Math.max(minValue, Math.min(value, selectedMax));
        invalidate();
    }

    /**
     * Clamped between the left thumb below and maxValue above.
     */
    public void setMaxStartValue(int value) {
        selectedMax = Math.min(maxValue, Math.max(value, selectedMin));
        invalidate();
    }

    public void setBarColor(int barColor) {
        this.barColor = barColor;
        invalidate();
    }

    public void setBarHighlightColor(int barHighlightColor) {
        this.barHighlightColor = barHighlightColor;
        invalidate();
    }

    public void setLeftThumbColor(int leftThumbColor) {
        this.leftThumbColor = leftThumbColor;
        invalidate();
    }

    public void setRightThumbColor(int rightThumbColor) {
        this.rightThumbColor = rightThumbColor;
        invalidate();
    }

    public void setLeftThumbHighlightColor(int leftThumbHighlightColor) {
        this.leftThumbHighlightColor = leftThumbHighlightColor;
        invalidate();
    }

    public void setRightThumbHighlightColor(int rightThumbHighlightColor) {
        this.rightThumbHighlightColor = rightThumbHighlightColor;
        invalidate();
    }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        this.listener = listener;
        if (listener != null) listener.valueChanged(selectedMin, selectedMax);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width has no natural size beyond padding, so the parent decides it. Height fits one
        // thumb diameter plus vertical padding, for example 40 px at density 2 with no padding.
        int width = resolveSize(getSuggestedMinimumWidth() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize((int) (2 * thumbRadius) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * The track is inset by the thumb radius so a thumb at either end is drawn fully inside the
     * padding.
     */
    private float barLeft() {
        return getPaddingLeft() + thumbRadius;
    }

    private float barRight() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    /**
     * Maps a value linearly onto the track. For example, with a range of 0..100 and a track from
     * 20 to 420 px, value 25 maps to 20 + 400 * 25 / 100 = 120. An empty or inverted range puts
     * every value at the left end, which avoids dividing by zero.
     */
    private float toX(int value) {
        if (maxValue <= minValue) return barLeft();
        return barLeft() + (barRight() - barLeft()) * (value - minValue) / (maxValue - minValue);
    }

    /**
     * Does the reverse of toX, rounding to the nearest whole value and then clamping to the range.
     * With the same track, x = 123 gives round(103 / 400 * 100) = round(25.75) = 26. Before
     * layout, when the width is zero or less, it returns minValue.
     */
    private int toValue(float x) {
        float width = barRight() - barLeft();
        if (width <= 0) return minValue;
        int value = minValue + Math.round((x - barLeft()) / width * (maxValue - minValue));
        return Math.max(minValue, Math.min(value, maxValue));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Vertical centre of the area inside the padding.
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float leftX = toX(selectedMin);
        float rightX = toX(selectedMax);

        paint.setColor(barColor);
        canvas.drawRect(barLeft(), cy - barHeight / 2, barRight(), cy + barHeight / 2, paint);
        paint.setColor(barHighlightColor);
        // The highlight is drawn over the track between the thumbs, and the thumbs are drawn last
        // so they sit on top.
        canvas.drawRect(leftX, cy - barHeight / 2, rightX, cy + barHeight / 2, paint);

        paint.setColor(pressedThumb == 1 ? leftThumbHighlightColor : leftThumbColor);
        canvas.drawCircle(leftX, cy, thumbRadius, paint);
        paint.setColor(pressedThumb == 2 ? rightThumbHighlightColor : rightThumbColor);
        canvas.drawCircle(rightX, cy, thumbRadius, paint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb is taken; with both thumbs in one place, the side of the touch
                // decides, and at the very end only the left one can move.
                float leftDistance = Math.abs(x - toX(selectedMin));
                float rightDistance = Math.abs(x - toX(selectedMax));
                // For example, with both thumbs at 50, drawn at x 220, a touch at 210 takes the
                // left thumb and a touch at 230 takes the right.
                if (leftDistance == rightDistance) pressedThumb = x < toX(selectedMin) || selectedMin == maxValue ? 1 : 2;
                else pressedThumb = leftDistance < rightDistance ? 1 : 2;
                // Stops a scrolling parent from taking over the drag once a thumb is held.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                // The chosen thumb jumps to the touch point as soon as the finger goes down.
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_UP:
                // The final position is applied before the pressed highlight is cleared.
                moveThumb(x);
                // fall through
            case MotionEvent.ACTION_CANCEL:
                pressedThumb = 0;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * With no thumb pressed, the values stay the same but the view still redraws. The pressed
     * thumb is clamped against the other one. For example, dragging the left thumb to 90 while the
     * right thumb is at 70 leaves both at 70.
     */
    private void moveThumb(float x) {
        int value = toValue(x);
        int oldMin = selectedMin;
        int oldMax = selectedMax;
        if (pressedThumb == 1) selectedMin = Math.min(value, selectedMax);
        else if (pressedThumb == 2) selectedMax = Math.max(value, selectedMin);
        invalidate();
        // Moves that round to the same values do not call the listener.
        if (listener != null && (oldMin != selectedMin || oldMax != selectedMax)) {
            listener.valueChanged(selectedMin, selectedMax);
        }
    }
}
