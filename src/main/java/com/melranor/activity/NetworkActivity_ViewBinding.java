/*
 * Binds the reload button in a NetworkActivity layout to the activity's reload method, and removes
 * that link on unbind. The click listener is debounced, so taps that arrive close together are
 * collapsed into one reload call.
 */
package com.melranor.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melranor8166.app.R;

public class NetworkActivity_ViewBinding implements Unbinder {
  private NetworkActivity target;

  private View view7f0a0251;

  @UiThread
  public NetworkActivity_ViewBinding(NetworkActivity target) {
    // Uses the window's decor view as the root, so the reload button must be in the activity's
    // view hierarchy or the lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NetworkActivity_ViewBinding(final NetworkActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.reload_button, "method 'reload'");
    view7f0a0251 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.reload(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view7f0a0251.setOnClickListener(null);
    view7f0a0251 = null;
  }
}
