/*
 * Sets the view model factory and config provider fields of a RegistrationFragment, each from its
 * own Dagger Provider. injectMembers reads the factory provider first and the config provider
 * second, then hands each value to a static setter. The setters assign the fields directly and may
 * be called without constructing this injector.
 */
package com.melranor.screens.account;

import androidx.lifecycle.ViewModelProvider;

import com.melranor.configModel.ConfigProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RegistrationFragment_MembersInjector implements MembersInjector<RegistrationFragment> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private final Provider<ConfigProvider> configProvider;

  public RegistrationFragment_MembersInjector(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<ConfigProvider> configProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.configProvider = configProvider;
  }

  public static MembersInjector<RegistrationFragment> create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<ConfigProvider> configProvider) {
    return new RegistrationFragment_MembersInjector(viewModelFactoryProvider, configProvider);
  }

  @Override
  public void injectMembers(RegistrationFragment instance) {
    // Each provider's get() runs on every injection, not once when the injector is built, so
    // scoping is left to the providers.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectConfigProvider(instance, configProvider.get());
  }

  public static void injectViewModelFactory(RegistrationFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectConfigProvider(RegistrationFragment instance,
      ConfigProvider configProvider) {
    instance.configProvider = configProvider;
  }
}
