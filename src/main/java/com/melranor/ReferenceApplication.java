/*
 * Extends the base startup to set up crash reporting and inject its own fields. It then configures
 * the shared API clients, navigation, sorting labels and social-network SDKs from the loaded
 * configuration. The class also holds process-wide state: getInstance exposes the running object,
 * and other code reads region, push token, router and cache through it. The order of steps in
 * onCreate matters. Config is read from the injected provider, and both API clients and
 * isCabinetExist depend on that config being set first.
 */
package com.melranor;

import android.preference.PreferenceManager;

import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.melranor.api.ApiClient;
import com.melranor.api.method_parameters.RegisterPushTokenParam;
import com.melranor.api.serializable_items.Region;
import com.melranor.api.serializable_items.shop_item.SortingType;
import com.melranor.api.storage.FiltersStorage;
import com.melranor.cabinet_api.CabinetApiClient;
import com.melranor.cabinet_api.CabinetUrlHolder;
import com.melranor.cabinet_api.ProfileUrlsHolder;
import com.melranor.cabinet_api.ProfileUrlsHolderFabric;
import com.melranor.cabinet_api.RefreshTokenProvider;
import com.melranor.configModel.ConfigProvider;
import com.melranor.configModel.ConfigurationModel;
import com.melranor.configModel.modelItems.SocialNetworkType;
import com.melranor.utils.Logger;
import com.melranor.utils.app_info.ApplicationInfo;
import com.melranor.utils.cache.ShopCache;
import com.melranor8166.app.R;
import com.vk.sdk.VKSdk;

import io.fabric.sdk.android.Fabric;
import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import ru.ok.android.sdk.Odnoklassniki;
import ru.terrakok.cicerone.Cicerone;
import ru.terrakok.cicerone.NavigatorHolder;
import ru.terrakok.cicerone.Router;

public class ReferenceApplication extends BaseApplication {

    /**
     * Assigned in onCreate, so a static caller gets null before the application has been created.
     */
    private static ReferenceApplication instance;

    /**
     * Set only through setRegion and empty until then; getRegion and getRegionId both handle the
     * null.
     */
    private Region region;
    private ConfigurationModel config;
    private Cicerone<Router> cicerone;
    private String pushToken;

    private FirebaseAnalytics firebaseAnalytics;

    @Inject
    Gson gson;

    @Inject
    ShopCache shopCache;

    @Inject
    ApplicationInfo info;

    @Inject
    ConfigProvider configProvider;

    public static ReferenceApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        // The base setup must run first so that getInjector is non-null when inject is called
        // below.
        super.onCreate();
        configureCrashReporting();
        instance = this;
        // Fills gson, shopCache, info and configProvider; the API client setup and the
        // social-network step below read these fields.
        getInjector().inject(this);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Sends errors that RxJava cannot deliver to a subscriber into the log instead of the
        // default handling, which rethrows them. getClass() here is the anonymous consumer's
        // class, so that name becomes the log tag.
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.Companion.e(
                        getClass().getName(),
                        "exception",
                        throwable
                );
            }
        });

        initCicerone();
        // Stored in a field because the API client setup, isCabinetExist and the cabinet URL
        // holder below all read it, so it must be set before them.
        config = configProvider.getConfig();
        // Filter storage needs its preferences before any filter is read or saved.
        FiltersStorage.INSTANCE.setPreferences(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()));
        // Configures the shared API client with identity values from the injected ApplicationInfo
        // and with the stats URL and project id from the config. It gets its own
        // RefreshTokenProvider, separate from the one passed to the cabinet client.
        ApiClient.getInstance()
                .init(gson,
                        "1",
                        info.appVersion,
                        "2.2",
                        info.buildId,
                        info.apiKey,
                        config.getSettings().getStatInfo().getAppUrl(),
                        info.appId,
                        info.appToken,
                        config.getAppData().getProjectId(),
                        getProfileUrlsHolder(config),
                        new RefreshTokenProvider(getApplicationContext())
                );
        // The cabinet client is set up only when the config has a non-empty profile API v2 base
        // URL; otherwise this method never initializes CabinetApiClient.
        if (isCabinetExist()) {
            CabinetApiClient.init(gson,
                    info.appId,
                    info.appToken,
                    info.platformName,
                    "ru_RU",
                    new RefreshTokenProvider(getApplicationContext()),
                    getProfileUrlsHolder(config),
                    new CabinetUrlHolder() {
                        @Override
                        public String getBaseUrl() {
                            // Reads the config field on each call instead of capturing the URL
                            // when the holder is built.
                            return config.getSettings().getAppInfo().getProfileApiV2().getBaseUrl();
                        }

                        @Override
                        public String getCabinetUrl() {
                            return config.getSettings().getAppInfo().getProfileApiV2().getCabinet();
                        }
                    });
        }

        // Maps the four listed sorting types to string resources from the app's current
        // configuration; for example, byCostDesc yields the sorting_descending_price text.
        SortingType.setTranslator(new SortingType.Translator() {
            private Locale russian = new Locale("ru", "RU");

            @Override
            public String translate(SortingType type, Locale locale) {
                switch (type) {
                    case byCostAsc:
                        return getString(R.string.sorting_ascending_price);
                    case byCostDesc:
                        return getString(R.string.sorting_descending_price);
                    case byNameAsc:
                        return getString(R.string.sorting_ascending_name);
                    case defaultDesc:
                        return getString(R.string.sorting_descending_popular);
                    // Any other type is shown as its raw enum constant name.
                    default:
                        return type.name();
                }
            }
        });

        // Runs last, after config and the API clients are in place.
        initializeSocialNetworks();
    }

    /**
     * A new factory is created on each call, and onCreate calls this once for each client.
     */
    private ProfileUrlsHolder getProfileUrlsHolder(final ConfigurationModel configuration) {
        return new ProfileUrlsHolderFabric().getProfileUrlsHolder(configuration);
    }

    public ConfigProvider getConfigProvider() {
        return configProvider;
    }

    private void configureCrashReporting() {
        Fabric.with(this, new Crashlytics());
    }

    /**
     * Initializes only the SDKs listed in the profile's network types. A null or empty list
     * initializes none, and types other than VK and OK are skipped. A type that appears twice in
     * the list is initialized twice.
     */
    private void initializeSocialNetworks() {
        final List<SocialNetworkType> networksTypes = configProvider
                .getConfig()
                .getSettings()
                .getAppInfo()
                .getProfile()
                .getNetworkTypes();

        if (networksTypes != null && !networksTypes.isEmpty()) {
            Stream.of(
                    networksTypes
            ).forEach(socialNetworkType -> {
                switch (socialNetworkType) {
                    case VK: {
                        VKSdk.initialize(getApplicationContext());
                        break;
                    }
                    case OK: {
                        Odnoklassniki.createInstance(
                                getApplicationContext(),
                                getString(R.string.app_id_ok),
                                getString(R.string.app_key_ok)
                        );
                        break;
                    }
                    default:
                        break;
                }
            });
        }
    }

    /**
     * Keeps the token in memory and in default shared preferences under pushToken, then registers
     * it with the API as a GCM token. apply writes asynchronously, so getPushToken can return the
     * new value before the preferences write finishes.
     */
    public void onGcmToken(String token) {
        pushToken = token;
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString(
                        "pushToken",
                        pushToken
                )
                .apply();
        ApiClient
                .getInstance()
                .registerPushToken(
                        new RegisterPushTokenParam(
                                "GCM",
                                token
                        )
                );
    }

    /**
     * Returns an empty Optional until setRegion is called with a non-null region.
     */
    public Optional<Region> getRegion() {
        return Optional.ofNullable(region);
    }

    public String getRegionId() {
        // Returns an empty string, not null, when no region is set.
        return region != null ? region.id : "";
    }

    public void setRegion(final Region region) {
        this.region = region;
    }

    public ShopCache getShopCache() {
        return shopCache;
    }

    public ApplicationInfo getAppInfo() {
        return info;
    }

    public String getPushToken() {
        return pushToken;
    }

    /**
     * cicerone is created in onCreate; calling this or getRouter earlier throws
     * NullPointerException.
     */
    public NavigatorHolder getNavigationHolder() {
        return cicerone.getNavigatorHolder();
    }

    public Router getRouter() {
        return cicerone.getRouter();
    }

    private void initCicerone() {
        cicerone = Cicerone.create();
    }

    public FirebaseAnalytics getFirebaseAnalytics() {
        return firebaseAnalytics;
    }

    /**
     * True only when profile API v2 exists and its base URL is non-null and non-empty. It reads
     * the config field, so calling it before onCreate throws NullPointerException. Settings and
     * app info must be non-null.
     */
    public boolean isCabinetExist() {
        return config.getSettings().getAppInfo().getProfileApiV2() != null &&
                config.getSettings().getAppInfo().getProfileApiV2().getBaseUrl() != null &&
                !config.getSettings().getAppInfo().getProfileApiV2().getBaseUrl().isEmpty();
    }
}
