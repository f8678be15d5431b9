/*
 * Glide request listener for PictureDrawable loads that switches the target ImageView to a
 * software layer when an SVG picture is ready and back to no layer when the load fails. The target
 * must be an ImageViewTarget, or the cast throws. Both callbacks return false, so Glide still does
 * its normal work: it sets the resource or shows the error placeholder.
 */
package com.melranor.utils.svg;

import android.graphics.drawable.PictureDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;

public class SvgSoftwareLayerSetter implements RequestListener<PictureDrawable> {

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                Target<PictureDrawable> target, boolean isFirstResource) {
        ImageView view = ((ImageViewTarget<?>) target).getView();
        view.setLayerType(View.LAYER_TYPE_NONE, null);
        return false;
    }

    @Override
    public boolean onResourceReady(PictureDrawable resource, Object model,
                                   Target<PictureDrawable> target, DataSource dataSource, boolean isFirstResource) {
        ImageView view = ((ImageViewTarget<?>) target).getView();
        // The software layer makes the view draw the Picture through the software renderer rather
        // than the hardware-accelerated canvas.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        return false;
    }

}
