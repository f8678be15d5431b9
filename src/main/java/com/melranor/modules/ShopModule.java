/*
 * Dagger module providing a singleton ShopCache built around the ApiClient it is given.
 */
package com.melranor.modules;

import com.melranor.api.ApiClient;
import com.melranor.utils.cache.ShopCache;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class ShopModule {

    @Provides
    @Singleton
    ShopCache providesCache(ApiClient apiClient) {
        return new ShopCache(apiClient);
    }

}
