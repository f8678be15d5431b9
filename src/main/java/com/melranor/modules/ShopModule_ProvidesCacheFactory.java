/*
 * Implements Dagger's Factory for ShopCache. get() takes an ApiClient from its provider and passes
 * it to ShopModule.providesCache, which builds a new ShopCache on every call because this class
 * caches nothing.
 */
package com.melranor.modules;

import com.melranor.api.ApiClient;
import com.melranor.utils.cache.ShopCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ShopModule_ProvidesCacheFactory implements Factory<ShopCache> {
  private final ShopModule module;

  private final Provider<ApiClient> apiClientProvider;

  public ShopModule_ProvidesCacheFactory(ShopModule module, Provider<ApiClient> apiClientProvider) {
    this.module = module;
    this.apiClientProvider = apiClientProvider;
  }

  @Override
  public ShopCache get() {
    // A null result is rejected with a NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        module.providesCache(apiClientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ShopCache> create(ShopModule module, Provider<ApiClient> apiClientProvider) {
    return new ShopModule_ProvidesCacheFactory(module, apiClientProvider);
  }

  /**
   * Calls providesCache directly with a given client, bypassing the provider and the null check.
   */
  public static ShopCache proxyProvidesCache(ShopModule instance, ApiClient apiClient) {
    return instance.providesCache(apiClient);
  }
}
