/*
 * Adapts NetModule.provideGson to Dagger's Factory: get calls the module on every request and
 * throws NullPointerException on a null result, while proxyProvideGson returns the same call
 * unchecked.
 */
package com.melranor.modules;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the lenient Gson from the module.
 */
public final class NetModule_ProvideGsonFactory implements Factory<Gson> {
  private final NetModule module;

  public NetModule_ProvideGsonFactory(NetModule module) {
    this.module = module;
  }

  @Override
  public Gson get() {
    return Preconditions.checkNotNull(
        module.provideGson(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Gson> create(NetModule module) {
    return new NetModule_ProvideGsonFactory(module);
  }

  public static Gson proxyProvideGson(NetModule instance) {
    return instance.provideGson();
  }
}
