/*
 * Connects FavouritesFragment's view fields to the views of an inflated layout and later clears
 * them. The constructor looks up each view by id and type, and unbind nulls the same fields and
 * drops the target, so a second unbind fails.
 */
package com.melranor.screens.favourites;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melranor8166.app.R;

public class FavouritesFragment_ViewBinding implements Unbinder {
  private FavouritesFragment target;

  @UiThread
  public FavouritesFragment_ViewBinding(FavouritesFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // field name goes into that error message.
    target.titleTV = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTV'", TextView.class);
    target.infoTV = Utils.findRequiredViewAsType(source, R.id.info_text_view, "field 'infoTV'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.products, "field 'recyclerView'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.catalogButton = Utils.findRequiredViewAsType(source, R.id.catalog_button, "field 'catalogButton'", Button.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.fav_image_view, "field 'imageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FavouritesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind hit the exception above instead of nulling the
    // fields a second time.
    this.target = null;

    target.titleTV = null;
    target.infoTV = null;
    target.recyclerView = null;
    target.progressBar = null;
    target.catalogButton = null;
    target.imageView = null;
  }
}
