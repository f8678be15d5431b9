/*
 * Implements Dagger's Factory for ApiClient by calling NetModule.providesAPI on each get(), which
 * returns ApiClient.getInstance().
 */
package com.melranor.modules;

import com.melranor.api.ApiClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetModule_ProvidesAPIFactory implements Factory<ApiClient> {
  private final NetModule module;

  public NetModule_ProvidesAPIFactory(NetModule module) {
    this.module = module;
  }

  @Override
  public ApiClient get() {
    // If providesAPI returned null, this throws a NullPointerException with the given message.
    return Preconditions.checkNotNull(
        module.providesAPI(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ApiClient> create(NetModule module) {
    return new NetModule_ProvidesAPIFactory(module);
  }

  public static ApiClient proxyProvidesAPI(NetModule instance) {
    return instance.providesAPI();
  }
}
