/*
 * Assigns MenuFragment's two injected fields from providers. Each injectMembers call takes one
 * value from each provider, first the view-model factory and then the config provider, and stores
 * them through the static helpers. The helpers can also be called directly with ready values.
 */
package com.melranor.screens.menu;

import androidx.lifecycle.ViewModelProvider;

import com.melranor.configModel.ConfigProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MenuFragment_MembersInjector implements MembersInjector<MenuFragment> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private final Provider<ConfigProvider> configProvider;

  public MenuFragment_MembersInjector(Provider<ViewModelProvider.Factory> viewModelFactoryProvider, Provider<ConfigProvider> configProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.configProvider = configProvider;
  }

  public static MembersInjector<MenuFragment> create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider, Provider<ConfigProvider> configProvider) {
    return new MenuFragment_MembersInjector(viewModelFactoryProvider, configProvider);
  }

  @Override
  public void injectMembers(MenuFragment instance) {
    // Both providers are asked again on each call. Whether the same instance comes back depends on
    // how each provider is scoped.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectConfigProvider(instance, configProvider.get());
  }

  public static void injectViewModelFactory(MenuFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectConfigProvider(MenuFragment instance, ConfigProvider configProvider) {
    instance.configProvider = configProvider;
  }
}
