/*
 * Connects a FiltersAdapter.ButtonHolder to its inflated row. The constructor finds the
 * apply_button view in source and stores it in the holder's button field, and unbind later clears
 * the holder and that field.
 */
package com.melranor.screens.catalog;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melranor8166.app.R;

public class FiltersAdapter$ButtonHolder_ViewBinding implements Unbinder {
  private FiltersAdapter.ButtonHolder target;

  @UiThread
  public FiltersAdapter$ButtonHolder_ViewBinding(FiltersAdapter.ButtonHolder target, View source) {
    this.target = target;

    target.button = Utils.findRequiredViewAsType(source, R.id.apply_button, "field 'button'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FiltersAdapter.ButtonHolder target = this.target;
    // Nulling target before the field makes a second unbind throw rather than pass silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.button = null;
  }
}
