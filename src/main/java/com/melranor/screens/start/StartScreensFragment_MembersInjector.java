/*
 * Dagger members injector that sets the viewModelFactory field of a StartScreensFragment. create
 * wraps a provider in a new injector. injectMembers takes one factory from that provider on each
 * call and passes it to the static setter, which can also be called on its own with any factory.
 */
package com.melranor.screens.start;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StartScreensFragment_MembersInjector implements MembersInjector<StartScreensFragment> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public StartScreensFragment_MembersInjector(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<StartScreensFragment> create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new StartScreensFragment_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(StartScreensFragment instance) {
    // The provider is asked again on every injection, so whether fragments share one factory
    // depends on the provider, not on this class.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(StartScreensFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
