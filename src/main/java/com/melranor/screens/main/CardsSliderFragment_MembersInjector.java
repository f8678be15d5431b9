/*
 * Injects a ConfigProvider and a ViewModelProvider.Factory into an existing CardsSliderFragment by
 * resolving both from held providers and writing the fragment's fields through static setters. The
 * parameter order here is config first, factory second, the reverse of the other fragment
 * injectors. Callers of the constructor and create() must pass providers in this order.
 */
package com.melranor.screens.main;

import androidx.lifecycle.ViewModelProvider;

import com.melranor.configModel.ConfigProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CardsSliderFragment_MembersInjector implements MembersInjector<CardsSliderFragment> {
  private final Provider<ConfigProvider> configProvider;

  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public CardsSliderFragment_MembersInjector(Provider<ConfigProvider> configProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.configProvider = configProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<CardsSliderFragment> create(Provider<ConfigProvider> configProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new CardsSliderFragment_MembersInjector(configProvider, viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(CardsSliderFragment instance) {
    // Config is injected before the view model factory, matching the constructor order.
    injectConfigProvider(instance, configProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectConfigProvider(CardsSliderFragment instance,
      ConfigProvider configProvider) {
    instance.configProvider = configProvider;
  }

  public static void injectViewModelFactory(CardsSliderFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
