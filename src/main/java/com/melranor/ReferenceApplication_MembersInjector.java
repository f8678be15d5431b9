/*
 * Copies four dependencies from their providers into the package-visible @Inject fields of
 * ReferenceApplication. injectMembers asks each provider once per call, in the order gson, shop
 * cache, info, config provider. The static inject methods let a caller set a single field
 * directly. The application's onCreate reads these fields right after injection, so all four must
 * be assigned before it continues.
 */
package com.melranor;

import com.google.gson.Gson;
import com.melranor.configModel.ConfigProvider;
import com.melranor.utils.app_info.ApplicationInfo;
import com.melranor.utils.cache.ShopCache;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ReferenceApplication_MembersInjector implements MembersInjector<ReferenceApplication> {
    private final Provider<Gson> gsonProvider;
    private final Provider<ShopCache> shopCacheProvider;
    private final Provider<ApplicationInfo> infoProvider;
    private final Provider<ConfigProvider> configProvider;

    public ReferenceApplication_MembersInjector(Provider<Gson> gsonProvider, Provider<ShopCache> shopCacheProvider, Provider<ApplicationInfo> infoProvider, Provider<ConfigProvider> configProvider) {
        this.gsonProvider = gsonProvider;
        this.shopCacheProvider = shopCacheProvider;
        this.infoProvider = infoProvider;
        this.configProvider = configProvider;
    }

    public static MembersInjector<ReferenceApplication> create(Provider<Gson> gsonProvider, Provider<ShopCache> shopCacheProvider, Provider<ApplicationInfo> infoProvider, Provider<ConfigProvider> configProvider) {
        return new ReferenceApplication_MembersInjector(gsonProvider, shopCacheProvider, infoProvider, configProvider);
    }

    /**
     * Calls get() on each provider at injection time and does not cache the results; whether a
     * value is shared depends on the provider.
     */
    @Override
    public void injectMembers(ReferenceApplication instance) {
        injectGson(instance, gsonProvider.get());
        injectShopCache(instance, shopCacheProvider.get());
        injectInfo(instance, infoProvider.get());
        injectConfigProvider(instance, configProvider.get());
    }

    public static void injectGson(ReferenceApplication instance, Gson gson) {
        instance.gson = gson;
    }

    public static void injectShopCache(ReferenceApplication instance, ShopCache shopCache) {
        instance.shopCache = shopCache;
    }

    public static void injectInfo(ReferenceApplication instance, ApplicationInfo info) {
        instance.info = info;
    }

    public static void injectConfigProvider(ReferenceApplication instance, ConfigProvider configProvider) {
        instance.configProvider = configProvider;
    }
}
