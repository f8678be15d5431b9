package com.melranor;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/** Lets Glide's annotation processor generate {@link GlideApp} for the app's image loading. */
@GlideModule
public final class MelranorGlideModule extends AppGlideModule {
}
