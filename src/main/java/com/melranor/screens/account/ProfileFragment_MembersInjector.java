/*
 * Sets a ProfileFragment's view model factory and its KeyValueStorage field, each from its own
 * Dagger Provider. injectMembers reads the factory provider, then the storage provider, and passes
 * each value to a static setter. The setters write the fields directly and can be used without an
 * injector instance.
 */
package com.melranor.screens.account;

import androidx.lifecycle.ViewModelProvider;

import com.melranor.api.storage.KeyValueStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProfileFragment_MembersInjector implements MembersInjector<ProfileFragment> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private final Provider<KeyValueStorage> storageProvider;

  public ProfileFragment_MembersInjector(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<KeyValueStorage> storageProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.storageProvider = storageProvider;
  }

  public static MembersInjector<ProfileFragment> create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<KeyValueStorage> storageProvider) {
    return new ProfileFragment_MembersInjector(viewModelFactoryProvider, storageProvider);
  }

  @Override
  public void injectMembers(ProfileFragment instance) {
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    // Storage is taken from its provider on every injection, after the factory. Unlike the other
    // account screens, this one receives storage instead of a config provider.
    injectStorage(instance, storageProvider.get());
  }

  public static void injectViewModelFactory(ProfileFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectStorage(ProfileFragment instance, KeyValueStorage storage) {
    instance.storage = storage;
  }
}
