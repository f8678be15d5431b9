/*
 * Decides which URL a web screen loads and publishes it through LiveData. init prefixes a scheme
 * on the first call, then publishes the URL as is, wraps a PDF in a viewer URL, or rebuilds the
 * URL on a background thread with push, auth, app and location parameters appended. Loading status
 * is published only around that background build. Work still pending is disposed when the model is
 * cleared. The location given to init is stored in a field that collectParameters reads later.
 */
package com.melranor.screens.web.components;

import android.location.Location;
import android.net.Uri;
import android.webkit.URLUtil;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.annimon.stream.Stream;
import com.melranor.ReferenceApplication;
import com.melranor.cabinet_api.AccessTokenHolder;
import com.melranor.cabinet_api.CabinetApiClient;
import com.melranor.utils.Logger;
import com.melranor.utils.app_info.ApplicationInfo;

import io.reactivex.Completable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class WebViewModel extends ViewModel {

    private static final String TAG = "WebViewModel";

    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * True while the parameter-appending build runs; never set for direct or PDF URLs.
     */
    private final MutableLiveData<Boolean> loadingStatus = new MutableLiveData<>();
    private final MutableLiveData<String> urlData = new MutableLiveData<>();

    /**
     * Stays non-null after the first init, so later calls on the same ViewModel only replace
     * location.
     */
    private String url;
    private Location location;

    @Inject
    public WebViewModel() {
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Disposes a background URL build still in flight so it does not post to LiveData
        // afterwards.
        compositeDisposable.clear();
    }

    public LiveData<Boolean> getLoadingStatus() {
        return loadingStatus;
    }

    public LiveData<String> getUrlData() {
        return urlData;
    }

    public void init(Location location, String url, boolean isRequest) {
        this.location = location;

        // Only the first call chooses and publishes a URL; location is still replaced on every
        // call.
        if (this.url == null) {
            this.url = fixUrl(url);

            // The type checks use the caller's url, not the fixed one; the added prefix contains
            // neither suffix, so the outcome is the same. Non-request URLs and any URL containing
            // .html are published unchanged, even if they also contain .pdf.
            if (!isRequest || isHtml(url)) {
                urlData.setValue(this.url);
            } else if (isPdf(url)) {
                urlData.setValue(urlPdf(this.url));
            } else {
                makeUrlWithParameters(Uri.parse(this.url));
            }
        }
    }

    private void makeUrlWithParameters(Uri uri) {
        // Runs on the io scheduler, so results are posted rather than set. Errors are logged and
        // swallowed: urlData then gets nothing, but loadingStatus still returns to false after
        // termination.
        compositeDisposable.add(
                Completable.fromAction(() -> {
                    Uri.Builder builder = new Uri.Builder();
                    builder.scheme(uri.getScheme());
                    builder.authority(uri.getAuthority());
                    builder.encodedPath(uri.getEncodedPath());
                    builder.encodedQuery(uri.getEncodedQuery());

                    // appendQueryParameter encodes each value; HashMap iteration means the
                    // appended parameters come in no fixed order.
                    Stream.of(collectParameters())
                            .forEach(entry -> builder.appendQueryParameter(entry.getKey(), entry.getValue()));

                    urlData.postValue(builder.build().toString());
                })
                        .doOnSubscribe(disposable -> loadingStatus.postValue(true))
                        .doAfterTerminate(() -> loadingStatus.postValue(false))
                        .subscribeOn(Schedulers.io())
                        .doOnError(e -> Logger.Companion.e(TAG, e.getMessage(), e))
                        .subscribe(() -> { }, throwable -> { })
        );
    }

    /**
     * Reads app-wide singletons when the background task runs, so the tokens and timestamp reflect
     * that moment rather than the init call.
     */
    private Map<String, String> collectParameters() {
        Map<String, String> parameters = new HashMap<>();

        parameters.put(MobParams.PUSH_TOKEN, ReferenceApplication.getInstance().getPushToken());

        CabinetApiClient apiClient = CabinetApiClient.getInstance();
        AccessTokenHolder holder = apiClient.getAccessTokenHolder();

        // The auth token is added only when a holder exists and its check passes.
        if (holder != null && holder.checkAccessToken()) {
            parameters.put(MobParams.AUTH_TOKEN, holder.getAccessToken());
        }

        ApplicationInfo info = ReferenceApplication.getInstance().getAppInfo();
        parameters.put(MobParams.TIMESTAMP, String.valueOf(System.currentTimeMillis()));
        parameters.put(MobParams.PLATFORM, info.getPlatformName());
        parameters.put(MobParams.BUILD_ID, info.getBuildId());
        parameters.put(MobParams.APP_ID, info.getAppId());

        // A device location wins; only without one does the stored region supply coordinates plus
        // its name and id. With neither, no coordinates are sent.
        if (location != null) {
            double lat = location.getLatitude();
            double lon = location.getLongitude();
            parameters.put(MobParams.LAT, String.valueOf(lat));
            parameters.put(MobParams.LON, String.valueOf(lon));
        } else {
            ReferenceApplication.getInstance().getRegion().ifPresent(region -> {
                String lat = String.valueOf(region.latitude);
                String lon = String.valueOf(region.longitude);
                parameters.put(MobParams.LAT, lat);
                parameters.put(MobParams.LON, lon);

                parameters.put(MobParams.REGION_NAME, region.title);
                parameters.put(MobParams.REGION_ID, region.id);
            });
        }

        return parameters;
    }

    private String fixUrl(String url) {
        if (!URLUtil.isHttpsUrl(url) && !URLUtil.isHttpUrl(url)) {
            url = "http://" + url;
        }
        return url;
    }

    private boolean isPdf(String url) {
        // Plain substring match, so .pdf anywhere in the URL, path or query, counts.
        return url.contains(".pdf");
    }

    private boolean isHtml(String url) {
        return url.contains(".html");
    }

    // PDF files are shown through the Google Docs viewer
    private String urlPdf(String url) {
        // The whole URL is percent-encoded so its own query survives as a single parameter value.
        return "https://docs.google.com/gview?embedded=true&url=" + Uri.encode(url);
    }

}
