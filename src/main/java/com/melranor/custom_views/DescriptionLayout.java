/*
 * A collapsible section with a title row and a description body. Tapping the title row toggles the
 * body open or closed, swaps the chevron and hides the separator while open. An optional
 * ScrollView is scrolled so the opened body is visible. Whether the description is rendered as
 * HTML is set once from the XML attribute and applied in setDescription().
 */
package com.melranor.custom_views;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.melranor8166.app.R;

public class DescriptionLayout extends LinearLayout {

    private FrameLayout descriptionLayout;
    private TextView titleTextView;
    private ImageView moreImageView;
    private FrameLayout descriptionTvLayout;
    private TextView descriptionTextView;
    private View separateView;

    private boolean isHtml;
    /**
     * True while the description is expanded. The click handler reads it before flipping it.
     */
    private boolean isPressed;
    private ScrollView scrollView;

    public DescriptionLayout(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public DescriptionLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DescriptionLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_description_layout, this, true);

        descriptionLayout = view.findViewById(R.id.description_layout);
        titleTextView = view.findViewById(R.id.titleTextView);
        moreImageView = view.findViewById(R.id.more_image_view);
        descriptionTvLayout = view.findViewById(R.id.description_tv_layout);
        descriptionTextView = view.findViewById(R.id.description_text_view);
        separateView = view.findViewById(R.id.separate_view);

        if (attrs != null) {
            // Index 0 of the DescriptionLayout styleable is read as the HTML flag. Views built in
            // code with no attributes always use plain text.
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, com.melranor.reference.R.styleable.DescriptionLayout, 0, 0);
            isHtml = a.getBoolean(0, false);
            a.recycle();
        }

        descriptionLayout.setOnClickListener(v -> {
            if (isPressed) {
                separateView.setVisibility(VISIBLE);
                descriptionTvLayout.setVisibility(GONE);
                moreImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.chevron_bottom));
            } else {
                separateView.setVisibility(GONE);
                descriptionTvLayout.setVisibility(VISIBLE);
                moreImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.chevron_up));
                if (scrollView != null) {
                    // Posting delays the scroll until after the next layout pass, when the
                    // just-shown body has a measured bottom edge. Called directly, getBottom()
                    // could still be stale.
                    scrollView.post(() -> scrollView.scrollTo(0, descriptionTvLayout.getBottom()));
                }
            }
            isPressed = !isPressed;
        });
    }

    public void setTitle(String title) {
        titleTextView.setText(title);
    }

    public void setDescription(String description) {
        if (isHtml) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // From Android N onward the flag-taking overload is used. Older versions only have
                // the single-argument fromHtml.
                descriptionTextView.setText(Html.fromHtml(description, Html.FROM_HTML_MODE_COMPACT));
            } else {
                descriptionTextView.setText(Html.fromHtml(description));
            }
        } else {
            descriptionTextView.setText(description);
        }
    }

    /**
     * Optional. Without it, expanding still works but the view does not auto-scroll.
     */
    public void setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

}
