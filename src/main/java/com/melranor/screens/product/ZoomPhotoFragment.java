/*
 * Shows one image, given by URL in the fragment arguments, in a zoomable PhotoView loaded through
 * Glide. fragmentBundle packs the URL, newInstance attaches it, onCreate reads it back, and
 * onViewCreated loads it once the bound view exists, so the steps depend on that order. With no
 * arguments or no URL, nothing is loaded.
 */
package com.melranor.screens.product;

import android.graphics.drawable.PictureDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.github.chrisbanes.photoview.PhotoView;
import com.melranor.GlideApp;
import com.melranor.screens.InjectAbstractFragment;
import com.melranor.utils.svg.SvgSoftwareLayerSetter;
import com.melranor8166.app.R;

public class ZoomPhotoFragment extends InjectAbstractFragment {
    /**
     * Key used by both fragmentBundle and onCreate; both must use the same key for the URL to be
     * found again.
     */
    private static final String ARG_URL = "url";

    @BindView(R.id.zoom_photo_view)
    PhotoView photoView;

    /**
     * Stays null when the arguments are missing or hold no URL, which skips loading.
     */
    private String url;

    public static Bundle fragmentBundle(String url) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_URL, url);
        return bundle;
    }

    public static ZoomPhotoFragment newInstance(Bundle bundle) {
        ZoomPhotoFragment fragment = new ZoomPhotoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            url = bundle.getString(ARG_URL);
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_zoom_photo;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (url != null) {
            // Takes the text after the last dot, lower-cased, so "a/Logo.SVG" gives "svg". With no
            // dot, lastIndexOf returns -1 and the whole URL is compared.
            String extension = url.substring(url.lastIndexOf(".") + 1).toLowerCase();
            // SVG images are decoded to a PictureDrawable and drawn in a software layer
            if (extension.equals("svg")) {
                GlideApp.with(getContext())
                        .as(PictureDrawable.class)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .listener(new SvgSoftwareLayerSetter())
                        .load(url)
                        .into(photoView);
            } else {
                // Any other extension goes through Glide's default drawable loading with the same
                // cross-fade.
                GlideApp.with(getContext())
                        .load(url)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(photoView);
            }
        }
    }

    @Nullable
    @Override
    protected String getTitle() {
        return null;
    }
}
