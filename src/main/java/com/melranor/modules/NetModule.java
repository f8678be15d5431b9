/*
 * Dagger module supplying networking singletons: a lenient Gson, an OkHttp client with a Stetho
 * network interceptor, the ApiClient instance, and an ApplicationInfo built from package metadata,
 * stored identifiers and the built-in config.
 */
package com.melranor.modules;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melranor.api.ApiClient;
import com.melranor.configModel.ConfigProvider;
import com.melranor.utils.PersistenceState;
import com.melranor.utils.app_info.AppIdProvider;
import com.melranor.utils.app_info.ApplicationInfo;

import dagger.Provides;

import javax.inject.Singleton;

import okhttp3.OkHttpClient;

@dagger.Module
public class NetModule {

    @Provides
    @Singleton
    Gson provideGson() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Lenient mode lets Gson accept JSON that strict parsing rejects, such as unquoted names
        // or single-quoted strings.
        gsonBuilder.setLenient();
        return gsonBuilder.create();
    }

    @Provides
    @Singleton
    OkHttpClient provideOkHttpClient() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addNetworkInterceptor(new StethoInterceptor())
                .build();
        return client;
    }

    @Provides
    @Singleton
    ApplicationInfo provideInfo(Application application, @NonNull ConfigProvider configProvider) {
        String appId = application.getPackageName();
        // If the package lookup fails, versionName stays empty and versionCode stays 5, and the
        // build goes on.
        String versionName = "";
        int versionCode = 5;
        try {
            PackageInfo pInfo = application.getPackageManager().getPackageInfo(appId, 0);
            versionName = pInfo.versionName;
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // These identifiers come from AppIdProvider and become null when absent. The package name
        // read above is used only for the version lookup.
        String appid = AppIdProvider.getAppId(application).orElse(null);
        String token = AppIdProvider.getAppToken(application).orElse(null);
        PersistenceState persistenceState = new PersistenceState(application);

        return new ApplicationInfo(
                versionName,
                appid,
                token,
                configProvider.getBuiltInConfig().getSettings().getStatInfo().getBuildIdAndroid(),
                String.valueOf(versionCode),
                "android",
                "2.2",
                "API_KEY_PLACEHOLDER",
                persistenceState.getInstallationId(),
                persistenceState.getDeviceId(),
                false);
    }

    @Provides
    @Singleton
    ApiClient providesAPI() {
        return ApiClient.getInstance();
    }


}
