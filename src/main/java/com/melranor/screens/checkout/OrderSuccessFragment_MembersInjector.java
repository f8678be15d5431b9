/*
 * Sets the config provider and view model factory fields of OrderSuccessFragment for Dagger.
 * injectMembers reads the config provider first and the factory second, passing each value to a
 * static setter that writes the fragment field directly.
 */
package com.melranor.screens.checkout;

import androidx.lifecycle.ViewModelProvider;

import com.melranor.configModel.ConfigProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OrderSuccessFragment_MembersInjector implements MembersInjector<OrderSuccessFragment> {
  private final Provider<ConfigProvider> configProvider;

  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public OrderSuccessFragment_MembersInjector(Provider<ConfigProvider> configProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.configProvider = configProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  /**
   * Stores the providers only; no value is requested until injectMembers is called.
   */
  public static MembersInjector<OrderSuccessFragment> create(
      Provider<ConfigProvider> configProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new OrderSuccessFragment_MembersInjector(configProvider, viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(OrderSuccessFragment instance) {
    injectConfigProvider(instance, configProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  /**
   * A direct field write, so the fragment's field must be reachable from this package.
   */
  public static void injectConfigProvider(OrderSuccessFragment instance,
      ConfigProvider configProvider) {
    instance.configProvider = configProvider;
  }

  public static void injectViewModelFactory(OrderSuccessFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
