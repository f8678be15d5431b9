/*
 * Attaches the two TextInputLayout fields of a FiltersAdapter.RangeHolder to the views with ids
 * first_text_input_layout and second_text_input_layout inside source. unbind nulls the holder
 * reference before the fields, so any later unbind throws IllegalStateException. Only the two
 * layouts are set here, and the holder's watcher fields are left to the adapter.
 */
package com.melranor.screens.catalog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.melranor8166.app.R;

public class FiltersAdapter$RangeHolder_ViewBinding implements Unbinder {
  private FiltersAdapter.RangeHolder target;

  @UiThread
  public FiltersAdapter$RangeHolder_ViewBinding(FiltersAdapter.RangeHolder target, View source) {
    this.target = target;

    target.firstInputLayout = Utils.findRequiredViewAsType(source, R.id.first_text_input_layout, "field 'firstInputLayout'", TextInputLayout.class);
    target.secondInputLayout = Utils.findRequiredViewAsType(source, R.id.second_text_input_layout, "field 'secondInputLayout'", TextInputLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FiltersAdapter.RangeHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.firstInputLayout = null;
    target.secondInputLayout = null;
  }
}
