/*
 * Fills FilterFragment's list and progress fields from views under the source root, and clears
 * them in unbind. unbind nulls its own target before the fields, so calling it a second time
 * throws IllegalStateException rather than clearing anything.
 */
package com.melranor.screens.catalog;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melranor8166.app.R;

/**
 * Stands in for ButterKnife's generated binding of FilterFragment: the filter list and its progress bar.
 */
public class FilterFragment_ViewBinding implements Unbinder {
  private FilterFragment target;

  @UiThread
  public FilterFragment_ViewBinding(FilterFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if source lacks the id or the view has another type, and the
    // quoted field name goes into the message.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.filters_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FilterFragment target = this.target;
    // The null target is the sign that unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.progressBar = null;
  }
}
