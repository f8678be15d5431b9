/*
 * Sets a VerificationFragment's config provider and view model factory fields, each from its own
 * Dagger Provider. Unlike the other account injectors, this one takes the config provider first,
 * both in its constructor and in injectMembers. injectMembers passes each value to a static
 * setter, which assigns the field directly and can be called without an injector instance.
 */
package com.melranor.screens.account;

import androidx.lifecycle.ViewModelProvider;

import com.melranor.configModel.ConfigProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VerificationFragment_MembersInjector implements
    MembersInjector<VerificationFragment> {
  private final Provider<ConfigProvider> configProvider;

  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public VerificationFragment_MembersInjector(Provider<ConfigProvider> configProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.configProvider = configProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<VerificationFragment> create(
      Provider<ConfigProvider> configProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new VerificationFragment_MembersInjector(configProvider, viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(VerificationFragment instance) {
    // Config is read and assigned before the factory. Both providers are queried on every
    // injection.
    injectConfigProvider(instance, configProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectConfigProvider(VerificationFragment instance,
      ConfigProvider configProvider) {
    instance.configProvider = configProvider;
  }

  public static void injectViewModelFactory(VerificationFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
