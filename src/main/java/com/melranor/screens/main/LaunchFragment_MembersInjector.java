/*
 * Fills a LaunchFragment's viewModelFactory and configProvider fields: injectMembers asks each
 * held provider for a value and passes it to a static setter that assigns the field. The static
 * setters accept ready values, so they work without the providers. They need both fields reachable
 * from this package.
 */
package com.melranor.screens.main;

import androidx.lifecycle.ViewModelProvider;

import com.melranor.configModel.ConfigProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LaunchFragment_MembersInjector implements MembersInjector<LaunchFragment> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private final Provider<ConfigProvider> configProvider;

  public LaunchFragment_MembersInjector(Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<ConfigProvider> configProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.configProvider = configProvider;
  }

  public static MembersInjector<LaunchFragment> create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<ConfigProvider> configProvider) {
    return new LaunchFragment_MembersInjector(viewModelFactoryProvider, configProvider);
  }

  @Override
  public void injectMembers(LaunchFragment instance) {
    // Values come from the providers at injection time, not at construction, so each call to
    // injectMembers fetches them again.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectConfigProvider(instance, configProvider.get());
  }

  public static void injectViewModelFactory(LaunchFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectConfigProvider(LaunchFragment instance, ConfigProvider configProvider) {
    instance.configProvider = configProvider;
  }
}
