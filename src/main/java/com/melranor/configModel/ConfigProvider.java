/*
 * Holds the app's configuration model and decides which copy the app uses: one parsed from the
 * bundled raw resource, one cached as JSON in the app's files directory, or one fetched from a
 * server. The constructor reads the bundled and cached copies and publishes the main screen blocks
 * straight away. loadConfig() then drops a cache whose hash differs from the bundled one, fetches
 * from the server when nothing usable is cached, and falls back to the bundled copy. Each load
 * ends by pushing the current main screen list to mainScreen for subscribers.
 */
package com.melranor.configModel;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.melranor.ReferenceApplication;
import com.melranor.api.ApiClient;
import com.melranor.api.storage.KeyType;
import com.melranor.api.storage.KeyValueStorageImpl;
import com.melranor.cabinet_api.RefreshTokenProvider;
import com.melranor.screens.main.item.BaseBlock;
import com.melranor.utils.Logger;
import com.melranor8166.app.R;

import io.reactivex.subjects.BehaviorSubject;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.List;

import okhttp3.ResponseBody;

import org.apache.commons.io.FileUtils;

public class ConfigProvider {

    private final Context context;
    private final Gson gson;

    /**
     * Null until a cached or server config is read. getConfig() then falls back to builtInConfig.
     * It is volatile so a load on one thread is seen by readers on other threads.
     */
    @Nullable
    private volatile ConfigurationModel cachedConfig;
    @NonNull
    private final ConfigurationModel builtInConfig;
    private final String CONFIG_CACHE_FILE_NAME = "config.json";

    /**
     * Stored as the sync date when the cache is deleted. A real sync stores the current time in
     * milliseconds instead.
     */
    private final long CONFIG_NOT_SYNCED = -1;

    /**
     * Being a BehaviorSubject, it replays the last emitted block list to each new subscriber, so
     * late subscribers still get the current main screen.
     */
    private BehaviorSubject<List<BaseBlock>> mainScreen = BehaviorSubject.create();

    public ConfigProvider(@NonNull Context context, @NonNull Gson gson) {
        this.context = context;
        this.gson = gson;
        // The bundled config must be read first, because getConfig() falls back to it when no
        // cache exists.
        this.builtInConfig = getBuiltInConfig();
        this.cachedConfig = getCachedConfig();
        mainScreen.onNext(getConfig().getScreens().getMainScreen());
    }

    public BehaviorSubject<List<BaseBlock>> getMainScreen() {
        return mainScreen;
    }

    /**
     * Runs synchronously and may block on a network call inside getServerConfig(), so call it off
     * the main thread.
     */
    public void loadConfig() {
        try {
            // The check reads cachedConfig without a null check. Any exception it throws is logged
            // and loading goes on.
            checkProfileApiV2();
        } catch (Exception e) {
            Logger.Companion.d("ConfigProvider", "Ошибка проверки profileAPIv2");
        }

        // A cached file whose hash differs from the bundled one is deleted. If the deletion
        // throws, cachedConfig keeps its value and the server fetch below is skipped.
        if (isConfigObsolete()) {
            clearConfigCache();
        } else if (this.cachedConfig == null) {
            this.cachedConfig = getCachedConfig();
        }

        if (this.cachedConfig == null) {
            // The server URL always comes from the bundled config, never from a cached one. A
            // failed fetch or parse leaves the bundled config in use, and nothing is written to
            // disk.
            this.cachedConfig = getServerConfig(builtInConfig.getSettings().getStatInfo().getRefreshUrl());
            if (this.cachedConfig != null) {
                saveConfigToCache(this.cachedConfig);
            } else {
                this.cachedConfig = builtInConfig;
            }
        }
        mainScreen.onNext(getConfig().getScreens().getMainScreen());
    }

    private void checkProfileApiV2(){
        // Clears the access token when the bundled config defines profileApiV2 but the cached one
        // does not.
        if (builtInConfig.getSettings().getAppInfo().getProfileApiV2() != null &&
                cachedConfig.getSettings().getAppInfo().getProfileApiV2() == null){
            clearToken();
        }
    }

    /**
     * Reloads only when the given hash differs from the current one. For example, a current hash
     * "a1" with an argument "a1" does nothing, while "b2" runs a full loadConfig().
     */
    public void loadConfig(String configHash) {

        if (!getConfig().getAppData().getConfigHash().equals(configHash)) {
            loadConfig();
        }
    }

    @NonNull
    public ConfigurationModel getBuiltInConfig() {
        JsonReader reader = new JsonReader(new InputStreamReader(context.getResources().openRawResource(R.raw.config)));
        ConfigurationModel configurationModel = gson.fromJson(reader, ConfigurationModel.class);
        try {
            reader.close();
        } catch (IOException e) {
            Logger.Companion.e(getClass().getName(), "Failed to close stream", e);
        }
        return configurationModel;
    }

    @NonNull
    public ConfigurationModel getConfig() {

        if (this.cachedConfig == null) {
            return builtInConfig;
        }
        // Reading the app URL here means a cached config without settings or stat info throws at
        // this point.
        Logger.Companion.d(ConfigurationModel.class.getSimpleName(), "AppUrl parsed = " + cachedConfig.getSettings().getStatInfo().getAppUrl());
        return this.cachedConfig;
    }

    @Nullable
    private ConfigurationModel getCachedConfig() {
        String configString = null;
        try {
            // A missing or unreadable file is logged and leaves configString null, which
            // parseConfig turns into a null result.
            configString = FileUtils.readFileToString(getConfigFile(), Charset.defaultCharset());
        } catch (IOException e) {
            Logger.Companion.e(getClass().getName(), "Failed to read config from cache", e);
        }
        ConfigurationModel configFromCache = parseConfig(configString);
        Logger.Companion.d(getClass().getName(), "Cached config: " + configFromCache);
        return configFromCache;
    }

    @Nullable
    private ConfigurationModel getServerConfig(@NonNull String fullUrl) {
        Logger.Companion.d("HASH", "getServerConfig");

        String configString = null;
        try {
            // blockingGet() waits on the calling thread. IO and runtime failures, including HTTP
            // errors raised through the Rx chain, are logged and give null.
            configString = ApiClient.getInstance().getConfigFile(fullUrl).blockingGet().string();
        } catch (IOException | RuntimeException e) {
            Logger.Companion.e(getClass().getName(), "Failed to load config from cache", e);
        }
        return parseConfig(configString);
    }

    private void saveConfigToCache(@NonNull ConfigurationModel model) {
        String configString = gson.toJson(model);
        try {
            FileUtils.writeStringToFile(getConfigFile(), configString, Charset.defaultCharset());
            // The sync time is recorded only when the file write succeeded.
            saveConfigSyncDate(System.currentTimeMillis());
        } catch (IOException e) {
            Logger.Companion.e(getClass().getName(), "Failed to save config to cache", e);
            Crashlytics.getInstance().core.logException(e);
        }
    }

    @NonNull
    private File getConfigFile() {
        return new File(context.getFilesDir(), CONFIG_CACHE_FILE_NAME);
    }

    @Nullable
    private ConfigurationModel parseConfig(@Nullable String jsonString) {
        // Returns null both for null input and for malformed JSON, so callers treat "no cache" and
        // "bad cache" the same.
        if (jsonString == null) {
            return null;
        }

        ConfigurationModel configurationModel = null;

        try {
            configurationModel = gson.fromJson(jsonString, ConfigurationModel.class);
        } catch (JsonSyntaxException e) {
            Logger.Companion.e(getClass().getName(), "Failed to parse config", e);
        }

        return configurationModel;
    }

    private void clearConfigCache() {
        try {
            FileUtils.forceDelete(getConfigFile());
            cachedConfig = null;
        } catch (IOException e) {
            Logger.Companion.e(getClass().getName(), "Failed to delete config cache", e);
            Crashlytics.getInstance().core.logException(e);
        }
        saveConfigSyncDate(CONFIG_NOT_SYNCED);
    }

    private void clearToken(){
        RefreshTokenProvider refreshTokenProvider = new RefreshTokenProvider(ReferenceApplication.getInstance().getApplicationContext());
        refreshTokenProvider.clearAccessToken();
    }
    private boolean isConfigObsolete() {
        // A mismatch of the two config hashes marks the cache obsolete. With no cached config, the
        // result is false.
        return (cachedConfig != null && builtInConfig != null) && (!cachedConfig.getAppData().getConfigHash().equals(builtInConfig.getAppData().getConfigHash()));
    }

    private void saveConfigSyncDate(long configSyncDate) {
        KeyValueStorageImpl.getInstance(context).put(KeyType.configSyncDate, String.valueOf(configSyncDate));
    }

}
