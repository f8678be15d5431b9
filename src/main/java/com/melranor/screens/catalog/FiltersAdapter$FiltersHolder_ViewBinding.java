/*
 * Fills the two text views of a FiltersAdapter.FiltersHolder from its inflated row, and can clear
 * them again. The constructor resolves titleTextView and filter_text_view inside source, each cast
 * to TextView. unbind drops the holder reference and both view fields, and it can succeed only
 * once per binding.
 */
package com.melranor.screens.catalog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melranor8166.app.R;

public class FiltersAdapter$FiltersHolder_ViewBinding implements Unbinder {
  private FiltersAdapter.FiltersHolder target;

  @UiThread
  public FiltersAdapter$FiltersHolder_ViewBinding(FiltersAdapter.FiltersHolder target,
      View source) {
    this.target = target;

    // The quoted field description is used only in the error that findRequiredViewAsType raises
    // when the id is missing from the layout or the view has another type.
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    target.filterTextView = Utils.findRequiredViewAsType(source, R.id.filter_text_view, "field 'filterTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FiltersAdapter.FiltersHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.filterTextView = null;
  }
}
