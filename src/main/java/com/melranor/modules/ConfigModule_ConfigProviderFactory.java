/*
 * Implements Dagger's Factory for ConfigProvider. get() fetches an Application and a Gson from
 * their providers and hands both to ConfigModule.configProvider, which builds a new ConfigProvider
 * on every call because this class holds no instance.
 */
package com.melranor.modules;

import android.app.Application;

import com.google.gson.Gson;
import com.melranor.configModel.ConfigProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ConfigModule_ConfigProviderFactory implements Factory<ConfigProvider> {
  private final ConfigModule module;

  private final Provider<Application> applicationProvider;

  private final Provider<Gson> gsonProvider;

  public ConfigModule_ConfigProviderFactory(ConfigModule module,
      Provider<Application> applicationProvider, Provider<Gson> gsonProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public ConfigProvider get() {
    // The providers are read in argument order, application before Gson. A null result from the
    // module throws a NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.configProvider(applicationProvider.get(), gsonProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ConfigProvider> create(ConfigModule module,
      Provider<Application> applicationProvider, Provider<Gson> gsonProvider) {
    return new ConfigModule_ConfigProviderFactory(module, applicationProvider, gsonProvider);
  }

  /**
   * Direct call with given arguments, without providers or the null check.
   */
  public static ConfigProvider proxyConfigProvider(ConfigModule instance, Application application,
      Gson gson) {
    return instance.configProvider(application, gson);
  }
}
