/*
 * Binds ZoomPhotoFragment's photoView to the zoom_photo_view view when constructed, and clears
 * that field on unbind. Unbinding is allowed only once.
 */
package com.melranor.screens.product;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.chrisbanes.photoview.PhotoView;
import com.melranor8166.app.R;

public class ZoomPhotoFragment_ViewBinding implements Unbinder {
  private ZoomPhotoFragment target;

  @UiThread
  public ZoomPhotoFragment_ViewBinding(ZoomPhotoFragment target, View source) {
    this.target = target;

    // Throws if the view with this id is missing or is not a PhotoView, naming the field in the
    // message.
    target.photoView = Utils.findRequiredViewAsType(source, R.id.zoom_photo_view, "field 'photoView'", PhotoView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ZoomPhotoFragment target = this.target;
    // A second unbind fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.photoView = null;
  }
}
