/*
 * Implements Dagger's Factory for ApplicationInfo. get() takes an Application and a ConfigProvider
 * from their providers and passes them to NetModule.provideInfo, so every call repeats the package
 * lookup and builds a new ApplicationInfo, with no caching in this class.
 */
package com.melranor.modules;

import android.app.Application;

import com.melranor.configModel.ConfigProvider;
import com.melranor.utils.app_info.ApplicationInfo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetModule_ProvideInfoFactory implements Factory<ApplicationInfo> {
  private final NetModule module;

  private final Provider<Application> applicationProvider;

  private final Provider<ConfigProvider> configProvider;

  public NetModule_ProvideInfoFactory(
      NetModule module,
      Provider<Application> applicationProvider,
      Provider<ConfigProvider> configProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.configProvider = configProvider;
  }

  @Override
  public ApplicationInfo get() {
    // A null from provideInfo would throw a NullPointerException with this message rather than
    // reach the caller.
    return Preconditions.checkNotNull(
        module.provideInfo(applicationProvider.get(), configProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ApplicationInfo> create(
      NetModule module,
      Provider<Application> applicationProvider,
      Provider<ConfigProvider> configProvider) {
    return new NetModule_ProvideInfoFactory(module, applicationProvider, configProvider);
  }

  /**
   * Runs provideInfo directly on given arguments, without providers or the null check.
   */
  public static ApplicationInfo proxyProvideInfo(
      NetModule instance, Application application, ConfigProvider configProvider) {
    return instance.provideInfo(application, configProvider);
  }
}
