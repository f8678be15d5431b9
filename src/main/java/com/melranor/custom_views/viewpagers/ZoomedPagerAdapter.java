/*
 * Feeds a ViewPager one page per image string, loading each through Glide into a zoomable
 * PhotoView or a plain ImageView, chosen by isZoomed. instantiateItem builds the request, inflates
 * the page, starts the load, adds the view to the container and returns that view as the page key.
 * destroyItem removes the same view, and isViewFromObject matches keys by identity. Both flags are
 * fixed at construction, so one adapter always gives one kind of page and scaling.
 */
package com.melranor.custom_views.viewpagers;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.github.chrisbanes.photoview.PhotoView;
import com.melranor.GlideRequest;
import com.melranor.GlideRequests;
import com.melranor8166.app.R;

import java.util.ArrayList;
import java.util.List;

public class ZoomedPagerAdapter extends PagerAdapter {

    private final GlideRequests glideRequests;
    /**
     * Holds the adapter's own copy of the caller's list, filled once in the constructor, so later
     * changes to the caller's list do not change the pages.
     */
    private final List<String> images = new ArrayList<>();
    private final boolean isZoomed;
    private final boolean isCroped;

    public ZoomedPagerAdapter(GlideRequests glideRequests,
                              @NonNull List<String> images,
                              boolean isZoomed) {
        this.glideRequests = glideRequests;

        this.images.clear();
        this.images.addAll(images);
        this.isZoomed = isZoomed;
        // The three-argument form never crops, so images are scaled with fitCenter.
        this.isCroped = false;
    }

    public ZoomedPagerAdapter(GlideRequests glideRequests,
                              @NonNull List<String> images,
                              boolean isZoomed, boolean isCroped) {
        this.glideRequests = glideRequests;

        this.images.clear();
        this.images.addAll(images);
        this.isZoomed = isZoomed;
        this.isCroped = isCroped;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        GlideRequest<Drawable> requestBuilder = null;
        // With an empty list no request is built, and the page is inflated but left blank. The
        // modulo keeps the index in range even if position passes the count: 3 images and position
        // 4 give index 1.
        if (images.size()>0){
            final GlideRequest<Drawable> temp = glideRequests.load(images.get(position % images.size()));
            // centerCrop fills the view and trims what overflows, while fitCenter shows the whole
            // image inside it.
            requestBuilder = (isCroped ? temp.centerCrop() : temp.fitCenter())
                    .transition(DrawableTransitionOptions.withCrossFade());
        }

        if (isZoomed) {
            PhotoView imageView = (PhotoView) LayoutInflater.from(container.getContext()).inflate(R.layout.item_banner_zoomed, container, false)
                    .findViewById(R.id.zoomed_photo_view);
            if (requestBuilder!=null) {
                requestBuilder.into(imageView);
            }
            container.addView(imageView);
            return imageView;
        } else {
            ImageView imageView = (ImageView)LayoutInflater.from(container.getContext())
                    .inflate(R.layout.item_banner, container, false);
            if (requestBuilder!=null) {
                requestBuilder.into(imageView);
            }
            container.addView(imageView);
            return imageView;
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (isZoomed) {
            // Casts by the same isZoomed flag that chose the view type in instantiateItem.
            container.removeView((PhotoView) object);
        } else {
            container.removeView((ImageView) object);
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    public int getRealCount(){
        return images.size();
    }
}
