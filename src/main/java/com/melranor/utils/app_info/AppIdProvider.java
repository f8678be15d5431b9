/*
 * Fetches the app id and the app token the same way: read storage, and on a miss send a request,
 * then save the answer and pass it to both API clients. Both Singles are deferred, so storage is
 * checked when someone subscribes, not when the Single is made. The two requests go to different
 * endpoints but send the same device parameters from makeParam.
 */
package com.melranor.utils.app_info;

import android.app.Application;
import android.os.Build;

import com.annimon.stream.Optional;
import com.melranor.ReferenceApplication;
import com.melranor.api.ApiClient;
import com.melranor.api.method_parameters.RegisterAppParam;
import com.melranor.api.storage.KeyType;
import com.melranor.api.storage.KeyValueStorage;
import com.melranor.api.storage.KeyValueStorageImpl;
import com.melranor.cabinet_api.CabinetApiClient;

import io.reactivex.Single;

/**
 * Registers the app with the backend once and keeps the id and token it gets in KeyValueStorage.
 * Later calls answer from storage without a request.
 */
public class AppIdProvider {

    public static Optional<String> getAppId(Application application) {
        return KeyValueStorageImpl.getInstance(application).get(KeyType.appId);
    }

    public static Optional<String> getAppToken(Application application) {
        return KeyValueStorageImpl.getInstance(application).get(KeyType.appToken);
    }

    /**
     * The stored app id, or a new one from the RegisterApp action.
     */
    public static Single<String> getAppIdSingle() {
        // defer repeats the storage lookup on every subscription, so each subscription that finds
        // no id sends its own request.
        return Single.defer(() -> {
            ReferenceApplication application = ReferenceApplication.getInstance();
            Optional<String> stored = getAppId(application);
            // This branch only returns the value; the clients are given the id in the map below,
            // after a fresh registration.
            if (stored.isPresent()) {
                return Single.just(stored.get());
            }
            return ApiClient.getInstance().registerApp(makeParam(application))
                    .map(response -> {
                        String appId = response.response;
                        KeyValueStorage storage = KeyValueStorageImpl.getInstance(application);
                        // If the request fails, map never runs and nothing is stored, so the next
                        // subscription tries again.
                        storage.put(KeyType.appId, appId);
                        ApiClient.getInstance().setAppId(appId);
                        CabinetApiClient.getInstance().setAppId(appId);
                        return appId;
                    });
        });
    }

    /**
     * The stored app token, or a new one from the registration URL of the config
     * (settings.static.melranor_application_register).
     */
    public static Single<String> getAppTokenSingle() {
        return Single.defer(() -> {
            ReferenceApplication application = ReferenceApplication.getInstance();
            Optional<String> stored = getAppToken(application);
            if (stored.isPresent()) {
                return Single.just(stored.get());
            }
            // The URL is read from the loaded config at subscription time. A null anywhere in this
            // chain throws inside defer and reaches the subscriber as an error.
            String registerUrl = application.getConfigProvider().getConfig().getSettings().getStatInfo().getRegisterUrl();
            return ApiClient.getInstance().getAppToken(makeParam(application), registerUrl)
                    .map(response -> {
                        String appToken = response.response;
                        KeyValueStorage storage = KeyValueStorageImpl.getInstance(application);
                        storage.put(KeyType.appToken, appToken);
                        ApiClient.getInstance().setAppToken(appToken);
                        CabinetApiClient.getInstance().setAppToken(appToken);
                        return appToken;
                    });
        });
    }

    /**
     * The arguments are platform name, OS release, install id, model, device id and brand, in
     * RegisterAppParam's constructor order.
     */
    private static RegisterAppParam makeParam(ReferenceApplication application) {
        ApplicationInfo info = application.getAppInfo();
        return new RegisterAppParam(
                info.getPlatformName(),
                Build.VERSION.RELEASE,
                info.installId,
                Build.MODEL,
                info.deviceId,
                Build.BRAND);
    }
}
