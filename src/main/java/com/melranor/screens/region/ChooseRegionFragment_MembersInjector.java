/*
 * Sets a ChooseRegionFragment's StartUseCase and view model factory fields from two Dagger
 * providers. create wraps the providers, and each injectMembers call asks both for a value. It
 * hands those values to static setters that assign the fields directly, so the fields must be
 * reachable from this package.
 */
package com.melranor.screens.region;

import androidx.lifecycle.ViewModelProvider;

import com.melranor.regionDetermination.StartUseCase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChooseRegionFragment_MembersInjector implements MembersInjector<ChooseRegionFragment> {
  private final Provider<StartUseCase> startUseCaseProvider;

  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public ChooseRegionFragment_MembersInjector(Provider<StartUseCase> startUseCaseProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.startUseCaseProvider = startUseCaseProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<ChooseRegionFragment> create(
      Provider<StartUseCase> startUseCaseProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new ChooseRegionFragment_MembersInjector(startUseCaseProvider, viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(ChooseRegionFragment instance) {
    // Order matters only on failure: the start use case is assigned first, so a throwing view
    // model factory provider leaves it set and the factory field untouched.
    injectStartUseCase(instance, startUseCaseProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectStartUseCase(ChooseRegionFragment instance,
      StartUseCase startUseCase) {
    instance.startUseCase = startUseCase;
  }

  public static void injectViewModelFactory(ChooseRegionFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
