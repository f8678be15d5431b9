/*
 * Gives a RegionPickerFragment its view model factory, the only field set here. create wraps the
 * provider, and each injectMembers call takes one value from it and writes it through the static
 * setter. That setter can also be called directly with a factory already at hand.
 */
package com.melranor.screens.region;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RegionPickerFragment_MembersInjector implements MembersInjector<RegionPickerFragment> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public RegionPickerFragment_MembersInjector(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<RegionPickerFragment> create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new RegionPickerFragment_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(RegionPickerFragment instance) {
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(RegionPickerFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
