/*
 * Injects a CatalogFragment's ViewModel factory and ConfigProvider fields. The providers are
 * stored once, through create or the constructor, and each injectMembers call takes a value from
 * each provider and assigns it to the fragment.
 */
package com.melranor.screens.catalog;

import androidx.lifecycle.ViewModelProvider;

import com.melranor.configModel.ConfigProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CatalogFragment_MembersInjector implements MembersInjector<CatalogFragment> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private final Provider<ConfigProvider> configProvider;

  public CatalogFragment_MembersInjector(Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<ConfigProvider> configProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.configProvider = configProvider;
  }

  public static MembersInjector<CatalogFragment> create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<ConfigProvider> configProvider) {
    return new CatalogFragment_MembersInjector(viewModelFactoryProvider, configProvider);
  }

  @Override
  public void injectMembers(CatalogFragment instance) {
    // The two assignments are independent; their order does not matter.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectConfigProvider(instance, configProvider.get());
  }

  /**
   * Direct field writes mean these fields must be package-visible on CatalogFragment.
   */
  public static void injectViewModelFactory(CatalogFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectConfigProvider(CatalogFragment instance, ConfigProvider configProvider) {
    instance.configProvider = configProvider;
  }
}
