/*
 * Assigns NewsFragment's list and progress fields from views under the source root as soon as the
 * binding is constructed, and sets them back to null in unbind.
 */
package com.melranor.screens.news;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melranor8166.app.R;

/**
 * Binds NewsFragment's list and progress views by id. unbind may run only once per binding.
 */
public class NewsFragment_ViewBinding implements Unbinder {
  private NewsFragment target;

  @UiThread
  public NewsFragment_ViewBinding(NewsFragment target, View source) {
    this.target = target;

    // The progress view here has id progressBar, not the id progress used by the filter screen; a
    // layout lacking either id fails construction, naming the field.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.new_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local first, so the check and the clearing below both act on the
    // same reference after the field is nulled.
    NewsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.progressBar = null;
  }
}
