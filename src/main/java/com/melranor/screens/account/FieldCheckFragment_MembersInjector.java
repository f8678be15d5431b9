/*
 * Fills the viewModelFactory field of a FieldCheckFragment from a Dagger Provider. injectMembers
 * reads the provider and passes the value to the static setter, which writes the field directly
 * and can also be called without an injector instance.
 */
package com.melranor.screens.account;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FieldCheckFragment_MembersInjector implements MembersInjector<FieldCheckFragment> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public FieldCheckFragment_MembersInjector(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<FieldCheckFragment> create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new FieldCheckFragment_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(FieldCheckFragment instance) {
    // get() runs on every injectMembers call rather than once at construction, so the factory is
    // resolved only when a fragment is injected.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(FieldCheckFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
