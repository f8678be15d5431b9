/*
 * Fills the fragment's two injected fields, the view model factory and ConfigProvider, either from
 * stored providers through injectMembers or one at a time through the static inject methods.
 */
package com.melranor.screens.favourites;

import androidx.lifecycle.ViewModelProvider;

import com.melranor.configModel.ConfigProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FavouritesFragment_MembersInjector implements MembersInjector<FavouritesFragment> {
  private final Provider<ViewModelProvider.Factory> factoryProvider;

  private final Provider<ConfigProvider> configProvider;

  public FavouritesFragment_MembersInjector(
      Provider<ViewModelProvider.Factory> factoryProvider,
      Provider<ConfigProvider> configProvider) {
    this.factoryProvider = factoryProvider;
    this.configProvider = configProvider;
  }

  public static MembersInjector<FavouritesFragment> create(
      Provider<ViewModelProvider.Factory> factoryProvider,
      Provider<ConfigProvider> configProvider) {
    return new FavouritesFragment_MembersInjector(factoryProvider, configProvider);
  }

  @Override
  public void injectMembers(FavouritesFragment instance) {
    // Both values are read from their providers at injection time; neither assignment depends on
    // the other, so their order has no effect.
    injectFactory(instance, factoryProvider.get());
    injectConfigProvider(instance, configProvider.get());
  }

  public static void injectFactory(
      FavouritesFragment instance, ViewModelProvider.Factory factory) {
    // Assigns the field directly, so FavouritesFragment must keep these fields non-private and in
    // this package.
    instance.factory = factory;
  }

  public static void injectConfigProvider(
      FavouritesFragment instance, ConfigProvider configProvider) {
    instance.configProvider = configProvider;
  }
}
