/*
 * Binds the four views of a FiltersAdapter.RangeSeekBarHolder from its inflated row: the
 * CrystalRangeSeekbar and its title, min and max labels. Each view is looked up by id in source
 * and cast to its declared type. The adapter later writes flag titles into the min and max labels
 * from the seekbar's change callback. unbind clears all four fields and the holder reference.
 */
package com.melranor.screens.catalog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melranor.custom_views.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.melranor8166.app.R;

public class FiltersAdapter$RangeSeekBarHolder_ViewBinding implements Unbinder {
  private FiltersAdapter.RangeSeekBarHolder target;

  @UiThread
  public FiltersAdapter$RangeSeekBarHolder_ViewBinding(FiltersAdapter.RangeSeekBarHolder target,
      View source) {
    this.target = target;

    target.rangeSeekbar = Utils.findRequiredViewAsType(source, R.id.rangeSeekbar, "field 'rangeSeekbar'", CrystalRangeSeekbar.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.rangeSeekbar_titleTextView, "field 'titleTextView'", TextView.class);
    target.minTextView = Utils.findRequiredViewAsType(source, R.id.rangeSeekbar_minTextView, "field 'minTextView'", TextView.class);
    target.maxTextView = Utils.findRequiredViewAsType(source, R.id.rangeSeekbar_maxTextView, "field 'maxTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FiltersAdapter.RangeSeekBarHolder target = this.target;
    // A null target means unbind has already run, so repeating it throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rangeSeekbar = null;
    target.titleTextView = null;
    target.minTextView = null;
    target.maxTextView = null;
  }
}
