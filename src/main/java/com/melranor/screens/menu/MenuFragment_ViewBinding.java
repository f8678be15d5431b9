/*
 * Links MenuFragment's view fields to views found by id in the inflated source. It also wires the
 * account and region rows to click and clickRegion through debouncing listeners. The required
 * lookups fail if a view is missing or has the wrong type, and the failure message names the
 * field. unbind reverses all of this, and a second unbind throws.
 */
package com.melranor.screens.menu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melranor8166.app.R;

public class MenuFragment_ViewBinding implements Unbinder {
  private MenuFragment target;

  /**
   * The account row is kept here so unbind can remove its listener.
   */
  private View view7f0a0039;

  /**
   * The region row is kept here so unbind can remove its listener.
   */
  private View view7f0a024a;

  @UiThread
  public MenuFragment_ViewBinding(final MenuFragment target, View source) {
    this.target = target;

    View view;
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_view, "field 'progressBar'", ProgressBar.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.items_layout, "field 'layout'", LinearLayout.class);
    // One lookup serves both the field and the click method. The description string appears only
    // in the failure message.
    view = Utils.findRequiredView(source, R.id.account_layout, "field 'accountLayout' and method 'click'");
    target.accountLayout = Utils.castView(view, R.id.account_layout, "field 'accountLayout'", ViewGroup.class);
    view7f0a0039 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.name_text_view, "field 'nameTextView'", TextView.class);
    target.signInTextView = Utils.findRequiredViewAsType(source, R.id.signin_text_view, "field 'signInTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.region_layout, "field 'regionLayout' and method 'clickRegion'");
    target.regionLayout = Utils.castView(view, R.id.region_layout, "field 'regionLayout'", ViewGroup.class);
    view7f0a024a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRegion();
      }
    });
    target.regionTextView = Utils.findRequiredViewAsType(source, R.id.region_text_view, "field 'regionTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MenuFragment target = this.target;
    // The target is cleared on the first call, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.layout = null;
    target.accountLayout = null;
    target.nameTextView = null;
    target.signInTextView = null;
    target.regionLayout = null;
    target.regionTextView = null;

    // Removing the listeners stops the retained views from calling into the fragment after
    // unbinding.
    view7f0a0039.setOnClickListener(null);
    view7f0a0039 = null;
    view7f0a024a.setOnClickListener(null);
    view7f0a024a = null;
  }
}
