/*
 * Stores the discount_switch view from a FiltersAdapter.SwitchHolder's row in its aSwitch field,
 * and unbind later nulls that field and the holder reference. The adapter reads and writes a
 * FilterFlag's discount state through this switch.
 */
package com.melranor.screens.catalog;

import android.view.View;
import android.widget.Switch;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melranor8166.app.R;

public class FiltersAdapter$SwitchHolder_ViewBinding implements Unbinder {
  private FiltersAdapter.SwitchHolder target;

  @UiThread
  public FiltersAdapter$SwitchHolder_ViewBinding(FiltersAdapter.SwitchHolder target, View source) {
    this.target = target;

    target.aSwitch = Utils.findRequiredViewAsType(source, R.id.discount_switch, "field 'aSwitch'", Switch.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FiltersAdapter.SwitchHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.aSwitch = null;
  }
}
