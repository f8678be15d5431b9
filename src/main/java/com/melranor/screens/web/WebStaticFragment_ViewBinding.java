/*
 * ButterKnife binding that finds the web view, progress bar and container in the inflated view and
 * assigns them to the fragment's fields. unbind clears them again, and it can run only once per
 * binding.
 */
package com.melranor.screens.web;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melranor8166.app.R;

public class WebStaticFragment_ViewBinding implements Unbinder {
  private WebStaticFragment target;

  @UiThread
  public WebStaticFragment_ViewBinding(WebStaticFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // field name goes into that error message.
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.webViewContainer = Utils.findRequiredViewAsType(source, R.id.webView_container, "field 'webViewContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebStaticFragment target = this.target;
    // target is set to null on the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.progressBar = null;
    target.webViewContainer = null;
  }
}
