/*
 * Sets two fields on a LoginFragment, its view model factory and its config provider, each taken
 * from its own Dagger Provider. injectMembers reads both providers and hands the values to the
 * static setters. Those setters write the fields directly and also work when no injector instance
 * exists.
 */
package com.melranor.screens.account;

import androidx.lifecycle.ViewModelProvider;

import com.melranor.configModel.ConfigProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginFragment_MembersInjector implements MembersInjector<LoginFragment> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private final Provider<ConfigProvider> configProvider;

  public LoginFragment_MembersInjector(Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<ConfigProvider> configProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.configProvider = configProvider;
  }

  public static MembersInjector<LoginFragment> create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<ConfigProvider> configProvider) {
    return new LoginFragment_MembersInjector(viewModelFactoryProvider, configProvider);
  }

  @Override
  public void injectMembers(LoginFragment instance) {
    // The factory is assigned before the config provider. Each get() runs on every injection, so
    // the provider's scope decides whether fragments share an instance.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectConfigProvider(instance, configProvider.get());
  }

  public static void injectViewModelFactory(LoginFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectConfigProvider(LoginFragment instance,
      ConfigProvider configProvider) {
    instance.configProvider = configProvider;
  }
}
