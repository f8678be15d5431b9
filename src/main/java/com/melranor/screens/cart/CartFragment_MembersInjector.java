/*
 * Injects a CartFragment's two fields, the ViewModel factory and the ConfigProvider, from
 * providers held by this injector. The static create method and the constructor only store the
 * providers. injectMembers then asks each provider for a value and assigns it straight to the
 * fragment's fields.
 */
package com.melranor.screens.cart;

import androidx.lifecycle.ViewModelProvider;

import com.melranor.configModel.ConfigProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CartFragment_MembersInjector implements MembersInjector<CartFragment> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private final Provider<ConfigProvider> configProvider;

  public CartFragment_MembersInjector(Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<ConfigProvider> configProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.configProvider = configProvider;
  }

  public static MembersInjector<CartFragment> create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<ConfigProvider> configProvider) {
    return new CartFragment_MembersInjector(viewModelFactoryProvider, configProvider);
  }

  @Override
  public void injectMembers(CartFragment instance) {
    // Each call asks the provider for a fresh value, so the fragment gets whatever the provider
    // hands out at injection time, single or scoped.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectConfigProvider(instance, configProvider.get());
  }

  /**
   * Writes the field directly, so the field must be visible to this package and must not be
   * private.
   */
  public static void injectViewModelFactory(CartFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectConfigProvider(CartFragment instance, ConfigProvider configProvider) {
    instance.configProvider = configProvider;
  }
}
