/*
 * Sets the two injected fields of a PromoPageFragment from Dagger providers. create wraps the pair
 * of providers once. Each injectMembers call then asks every provider for a value and passes it to
 * the matching static setter, which writes the fragment field directly. The setters can also be
 * called alone when a value is already in hand.
 */
package com.melranor.screens.promo;

import androidx.lifecycle.ViewModelProvider;

import com.melranor.configModel.ConfigProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PromoPageFragment_MembersInjector implements MembersInjector<PromoPageFragment> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private final Provider<ConfigProvider> configProvider;

  public PromoPageFragment_MembersInjector(Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<ConfigProvider> configProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.configProvider = configProvider;
  }

  public static MembersInjector<PromoPageFragment> create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<ConfigProvider> configProvider) {
    return new PromoPageFragment_MembersInjector(viewModelFactoryProvider, configProvider);
  }

  @Override
  public void injectMembers(PromoPageFragment instance) {
    // The view model factory is assigned before the config provider, so if the second provider
    // throws, only the first field has been filled.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectConfigProvider(instance, configProvider.get());
  }

  public static void injectViewModelFactory(PromoPageFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectConfigProvider(PromoPageFragment instance,
      ConfigProvider configProvider) {
    instance.configProvider = configProvider;
  }
}
