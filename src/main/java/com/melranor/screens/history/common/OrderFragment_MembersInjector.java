/*
 * Injects a ViewModelProvider.Factory and a ConfigProvider into an existing OrderFragment.
 * injectMembers resolves both from the providers held since construction and passes them to static
 * setters that assign the fields directly. Those setters take plain values, so callers can bypass
 * the providers. They rely on both fields being visible to this package.
 */
package com.melranor.screens.history.common;

import androidx.lifecycle.ViewModelProvider;

import com.melranor.configModel.ConfigProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OrderFragment_MembersInjector implements MembersInjector<OrderFragment> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private final Provider<ConfigProvider> configProvider;

  public OrderFragment_MembersInjector(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<ConfigProvider> configProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.configProvider = configProvider;
  }

  public static MembersInjector<OrderFragment> create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<ConfigProvider> configProvider) {
    return new OrderFragment_MembersInjector(viewModelFactoryProvider, configProvider);
  }

  @Override
  public void injectMembers(OrderFragment instance) {
    // Each injection resolves values from the providers again, so calling injectMembers twice may
    // replace earlier instances.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectConfigProvider(instance, configProvider.get());
  }

  public static void injectViewModelFactory(
      OrderFragment instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectConfigProvider(OrderFragment instance, ConfigProvider configProvider) {
    instance.configProvider = configProvider;
  }
}
