/*
 * Draws a round count badge over an icon, such as the filter button or a toolbar item. The
 * constructor turns the chosen Style into three colour resources and builds fill, stroke and text
 * paints from them. setCount() decides whether anything is drawn. draw() sizes and places the
 * circle from the bounds it is given and writes the count, or "99+" for longer counts.
 */
package com.melranor.custom_views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.melranor8166.app.R;

public class CountDrawable extends Drawable {

    private Paint mBadgePaint;
    private Paint mStrokePaint;
    private Paint mTextPaint;
    private Rect mTxtRect = new Rect();

    private String mCount = "";
    /**
     * False while the count is null or "0", so draw() returns at once and the badge vanishes.
     */
    private boolean mWillDraw;

    /**
     * These hold colour resource ids, not colour values. They are resolved through ContextCompat
     * only when the paints are built.
     */
    @ColorRes
    private int fillColor;

    @ColorRes
    private int strokeColor;

    @ColorRes
    private int textColor;

    public enum Style {
        TOOLBAR,
        FILTER
    }

    public CountDrawable(Context context, Style style) {

        float textSize = context.getResources().getDimension(R.dimen.badge_test_size);
        // Must run before the paints are built, because they read the colour ids it sets.
        updateStyle(style);

        mBadgePaint = new Paint();
        mBadgePaint.setColor(ContextCompat.getColor(context, fillColor));
        mBadgePaint.setAntiAlias(true);
        mBadgePaint.setStyle(Paint.Style.FILL);

        mStrokePaint = new Paint();
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setColor(ContextCompat.getColor(context, strokeColor));
        mStrokePaint.setStrokeWidth(2);
        mStrokePaint.setStrokeCap(Paint.Cap.ROUND);

        mTextPaint = new Paint();
        mTextPaint.setColor(ContextCompat.getColor(context, textColor));
        mTextPaint.setTypeface(Typeface.DEFAULT);
        mTextPaint.setTextSize(textSize);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {

        if (!mWillDraw)
            return;

        Rect bounds = getBounds();

        float width = bounds.right - bounds.left;
        float height = bounds.bottom - bounds.top;

        // Position the badge in the top-right quadrant of the icon.
        float radius = ((Math.max(width, height) / 2) / 2);
        float centerX = (width - radius - 1) + 5;
        float centerY = radius - 5;

        if (mCount.length() <= 2) {
            // Continuing the 48x48 example, counts of up to two characters get radius (int)17.5 =
            // 17. Longer counts get (int)18.5 = 18 so "99+" fits.
            radius = (int) (radius + 5.5);
            canvas.drawCircle(centerX, centerY, radius, mBadgePaint);
            canvas.drawCircle(centerX, centerY, radius, mStrokePaint);
        } else {
            radius = (int) (radius + 6.5);
            canvas.drawCircle(centerX, centerY, radius, mBadgePaint);
            canvas.drawCircle(centerX, centerY, radius, mStrokePaint);
        }

        // Draw count text in the center of the badge.
        mTextPaint.getTextBounds(mCount, 0, mCount.length(), mTxtRect);

        // Text is drawn from its baseline, so adding half the measured text height centres the
        // glyphs vertically on centerY.
        float textY = centerY + (float) (mTxtRect.bottom - mTxtRect.top) / 2;

        if (mCount.length() > 2) {
            // Any count longer than two characters, for example "150" or "1000", is shown as
            // "99+".
            canvas.drawText("99+", centerX, textY, mTextPaint);
        } else {
            canvas.drawText(mCount, centerX, textY, mTextPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Do nothing
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // Do nothing
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    /**
     * invalidateSelf() asks the host view to redraw so the new count or the hidden state appears.
     */
    public void setCount(String count) {
        mCount = count;
        mWillDraw = mCount != null && !mCount.equalsIgnoreCase("0");
        invalidateSelf();
    }

    private void updateStyle(Style style) {

        switch (style) {

            case FILTER:
                fillColor = R.color.favorite_icon_color;
                strokeColor = R.color.favorite_icon_color;
                textColor = R.color.text_on_button_color;
                break;

            case TOOLBAR:
                fillColor = R.color.toolbar_text_color;
                strokeColor = R.color.primary_toolbar_color;
                textColor = R.color.primary_toolbar_color;
                break;

            // Not reached with the two current Style values. It falls back to the FILTER colours.
            default:
                fillColor = R.color.favorite_icon_color;
                strokeColor = R.color.favorite_icon_color;
                textColor = R.color.text_on_button_color;
                break;
        }
    }
}
