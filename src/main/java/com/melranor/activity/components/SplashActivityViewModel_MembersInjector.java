/*
 * Sets the configProvider field on an already constructed SplashActivityViewModel, taking the
 * value from a provider when injectMembers is called.
 */
package com.melranor.activity.components;

import com.melranor.configModel.ConfigProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SplashActivityViewModel_MembersInjector implements MembersInjector<SplashActivityViewModel> {
  private final Provider<ConfigProvider> configProvider;

  public SplashActivityViewModel_MembersInjector(Provider<ConfigProvider> configProvider) {
    this.configProvider = configProvider;
  }

  public static MembersInjector<SplashActivityViewModel> create(
      Provider<ConfigProvider> configProvider) {
    return new SplashActivityViewModel_MembersInjector(configProvider);
  }

  @Override
  public void injectMembers(SplashActivityViewModel instance) {
    injectConfigProvider(instance, configProvider.get());
  }

  /**
   * Static form that assigns the given value directly, overwriting any earlier one; the splash
   * factory calls it after construction.
   */
  public static void injectConfigProvider(SplashActivityViewModel instance,
      ConfigProvider configProvider) {
    instance.configProvider = configProvider;
  }
}
