/*
 * Fragment that shows either inline HTML or a remote page in a WebView, set up through the
 * argument bundles built by the static helpers. onCreate reads the arguments and builds the list
 * of check providers. onViewCreated turns on JavaScript, handles downloads and sends navigations
 * through URL checks. onActivityCreated gets the view model, loads inline HTML at once or passes
 * the URL to the view model, and observes its URL and loading-status data. Any navigation the
 * WebView offers to its client goes through the check providers, and the first provider that
 * claims a URL reloads the page and cancels that navigation. The WebView is paused, resumed and
 * finally destroyed along with the fragment's view.
 */
package com.melranor.screens.web;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;

import com.melranor.ReferenceApplication;
import com.melranor.activity.LocationInterface;
import com.melranor.listeners.ProgressChromeClient;
import com.melranor.screens.InjectAbstractFragment;
import com.melranor.screens.web.components.WebViewModel;
import com.melranor.utils.check_providers.AuthenticationCheckProvider;
import com.melranor.utils.check_providers.CheckProvider;
import com.melranor.utils.check_providers.EmailCheckProvider;
import com.melranor.utils.check_providers.PhoneCheckProvider;
import com.melranor.utils.check_providers.RegistrationCheckProvider;
import com.melranor8166.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class WebStaticFragment extends InjectAbstractFragment {

    /**
     * Keys shared by the argument bundles and the saved instance state.
     */
    private static final String ARG_URL = "url";
    private static final String ARG_PROVIDER = "provider";
    private static final String ARG_PARAM = "param";
    private static final String ARG_HTML = "html";
    private static final String ARG_TITLE = "title";
    private static final String ARG_BOTTOM = "bottom";

    /**
     * Bundle for a plain page with no extra provider, so only the four default check providers
     * apply. addParam is passed on to the view model's init; hideBottomView drives
     * hideBottomNavigationView and clears the web view padding.
     */
    public static Bundle getBundleToUrl(String url, String title, boolean addParam, boolean hideBottomView) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_URL, url);
        bundle.putSerializable(ARG_TITLE, title);
        bundle.putBoolean(ARG_PARAM, addParam);
        bundle.putBoolean(ARG_BOTTOM, hideBottomView);
        return bundle;
    }

    /**
     * Adds a Parcelable check provider that onCreate appends after the defaults; the boolean keys
     * are left out, so both flags read as false.
     */
    public static Bundle getBundleToPay(String url, String title, CheckProvider provider) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_URL, url);
        bundle.putSerializable(ARG_TITLE, title);
        bundle.putParcelable(ARG_PROVIDER, provider);
        return bundle;
    }

    /**
     * Like getBundleToPay but with no title, so getTitle returns null and no toolbar padding is
     * applied.
     */
    public static Bundle getBundleToInstaLogin(String url, CheckProvider provider) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_URL, url);
        bundle.putParcelable(ARG_PROVIDER, provider);
        return bundle;
    }

    public static WebStaticFragment newInstance(Bundle args) {
        WebStaticFragment fragment = new WebStaticFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.webView_container)
    FrameLayout webViewContainer;

    /**
     * Start URL; onBackPressed also treats it as the page where WebView back navigation stops.
     */
    private String url;
    private String pageTitle;
    /**
     * Inline HTML; when it is set, it wins over url in onActivityCreated.
     */
    private String content;
    private boolean addParameters;
    private boolean hideBottomView;

    /**
     * Set by the injector in onCreate, which must happen before onActivityCreated builds the view
     * model.
     */
    @Inject
    ViewModelProvider.Factory viewModelFactory;
    private WebViewModel viewModel;

    /**
     * Held per instance; onCreate clears it and refills it with this fragment's providers.
     */
    private List<CheckProvider> checkProviders = new ArrayList<>();

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_web_static;
    }

    @Override
    protected boolean hideBottomNavigationView() {
        return hideBottomView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection comes first so viewModelFactory is ready for later lifecycle steps.
        ReferenceApplication.getInstance().getInjector().inject(this);
        checkProviders.clear();
        checkProviders.add(new EmailCheckProvider());
        checkProviders.add(new PhoneCheckProvider());
        checkProviders.add(new RegistrationCheckProvider());
        checkProviders.add(new AuthenticationCheckProvider());
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.getString(ARG_URL) != null) {
                url = bundle.getString(ARG_URL);
            }
            if (bundle.getString(ARG_TITLE) != null) {
                pageTitle = bundle.getString(ARG_TITLE);
            }
            if (bundle.getString(ARG_HTML) != null) {
                content = bundle.getString(ARG_HTML);
            }
            // Appended after the four defaults, so in check the defaults get the first chance to
            // claim a URL.
            if (bundle.getParcelable(ARG_PROVIDER) != null) {
                checkProviders.add(bundle.getParcelable(ARG_PROVIDER));
            }
            // Missing boolean keys read as false, so pay and login bundles add no parameters and
            // keep the bottom navigation.
            addParameters = bundle.getBoolean(ARG_PARAM);
            hideBottomView = bundle.getBoolean(ARG_BOTTOM);
        }
    }

    /**
     * Returns true only if write-external-storage is already granted; otherwise it starts a
     * permission request and returns false at once, without waiting for the answer.
     */
    private boolean verifyPermission() {
        int permission = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String[] PERMISSIONS_STORAGE = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), PERMISSIONS_STORAGE, 500);
            return false;
        }
        return true;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.i("WebViewActivity", "UA: " + webView.getSettings().getUserAgentString());
        // With the bottom navigation hidden, any padding the web view has is removed.
        if (hideBottomView) {
            webView.setPadding(0, 0, 0, 0);
        }
        webView.requestFocus(View.FOCUS_DOWN);
        webView.getSettings().setJavaScriptEnabled(true);
        // The lambda arguments follow DownloadListener: s is the URL, s1 the user agent, s2 the
        // content disposition, s3 the MIME type and l the content length. Files are queued with
        // the system DownloadManager into the public Downloads folder, named from the URL,
        // disposition and MIME type.
        webView.setDownloadListener((s, s1, s2, s3, l) -> {
            if (verifyPermission()) {
                String fileName;
                DownloadManager downloadManager = (DownloadManager) view.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(s));
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                fileName = URLUtil.guessFileName(s, s2, s3);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                downloadManager.enqueue(request);
            } else {
                // The permission request is already in flight, so the user is asked to grant it
                // and tap the download again.
                Toast.makeText(view.getContext(), "Нажмите разрешить и нажмите скачать ещё раз...", Toast.LENGTH_LONG).show();
            }
        });
        // Both shouldOverrideUrlLoading overloads go to check, which covers both the request-based
        // and the older string-based callback; returning true cancels the WebView's own load.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return check(request.getUrl().toString(), view);
            }

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return check(url, view);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Defers to the default, so no resource is replaced.
                return super.shouldInterceptRequest(view, request);
            }
        });

        webView.setWebChromeClient(new ProgressChromeClient(progressBar));

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view model is scoped to this fragment and built with the injected factory.
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(WebViewModel.class);
        // Inline HTML wins over a URL; with neither set, nothing starts loading here, but the
        // observers below are still attached.
        if (content != null) {
            webView.loadDataWithBaseURL("", content, "text/html", "utf-8", "");
        } else if (url != null) {
            // A location is passed only when the host activity implements LocationInterface;
            // otherwise init gets null.
            Location lastKnownLocation = getActivity() instanceof LocationInterface ? ((LocationInterface) getActivity()).getLastKnownLocation() : null;
            // The fragment loads nothing here; a page appears only when getUrlData below emits a
            // non-null string.
            viewModel.init(lastKnownLocation, url, addParameters);
        }
        // Observers follow the view lifecycle, so they are dropped along with the view.
        viewModel.getUrlData().observe(getViewLifecycleOwner(), s -> {
            if (s != null) {
                // Every URL load carries the extra header from additionalHeaders.
                webView.loadUrl(s, additionalHeaders());
            }
        });
        viewModel.getLoadingStatus().observe(getViewLifecycleOwner(), aBoolean -> {
            // A null status counts as not loading and hides the bar.
            if ((aBoolean != null) && aBoolean) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // webView is null after onDestroyView, so this guard skips a destroyed view. resumeTimers
        // undoes the process-wide pauseTimers done in destroyWebView.
        if (webView != null) {
            webView.onResume();
            webView.resumeTimers();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            // Only this view is paused here; the shared timers keep running until destroyWebView.
            webView.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        // The web view is torn down before super.onDestroyView runs.
        destroyWebView();
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only url, content and pageTitle are saved; the provider and the two flags come back from
        // the arguments, which onCreate reads again.
        super.onSaveInstanceState(outState);
        if (url != null)
            outState.putString(ARG_URL, url);
        if (content != null)
            outState.putString(ARG_HTML, content);
        if (pageTitle != null)
            outState.putString(ARG_TITLE, pageTitle);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        // Keys missing from the saved bundle leave the fields as onCreate set them.
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(ARG_URL))
                url = savedInstanceState.getString(ARG_URL);
            if (savedInstanceState.containsKey(ARG_HTML))
                content = savedInstanceState.getString(ARG_HTML);
            if (savedInstanceState.containsKey(ARG_TITLE))
                pageTitle = savedInstanceState.getString(ARG_TITLE);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns true only when it stepped back in WebView history. Example: open url, then
        // follow a link; the first back goes back in the WebView and returns true, and the next
        // back finds the page equals url and returns false, leaving back handling to the caller.
        if (webView.canGoBack()) {
            if (webView.getUrl().equals(url)) {
                return false;
            }
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    protected String getTitle() {
        // Side effect: when there is a title, the container is pushed down by the toolbar padding
        // dimension.
        if (pageTitle != null)
            webViewContainer.setPadding(0, getResources().getDimensionPixelSize(R.dimen.toolbar_padding), 0, 0);
        return pageTitle;
    }

    /**
     * Detaches, stops and destroys the web view, then drops the reference to it.
     */
    private void destroyWebView() {
        // The view is removed from its container before it is destroyed.
        webViewContainer.removeAllViews();
        webView.onPause();
        webView.removeAllViews();
        // pauseTimers acts on every WebView in the process; onResume starts them again.
        webView.pauseTimers();
        webView.destroy();
        // Setting the field to null lets onResume and onPause skip the destroyed view.
        webView = null;
    }

    /**
     * Asks each provider in list order, passing the host activity. The first provider that returns
     * true causes the current page to reload and the navigation to be cancelled. If none claims
     * the URL, false lets the WebView load it.
     */
    private boolean check(String url, WebView view) {
        for (CheckProvider checkProvider : checkProviders) {
            if (checkProvider.check(url, getActivity())) {
                view.reload();
                return true;
            }
        }
        return false;
    }

    /**
     * A new map is built on each call; it is sent with every URL that comes from the view model.
     */
    private Map<String, String> additionalHeaders() {
        Map<String, String> map = new HashMap<>();
        map.put("HTTP_X_REQUESTED_WITH", "melranor_android");
        return map;
    }
}
