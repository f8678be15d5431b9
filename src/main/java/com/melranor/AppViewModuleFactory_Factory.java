/*
 * Builds AppViewModuleFactory from a provider of the ViewModel creator map. create only wraps the
 * provider, and the map is read when get is called.
 */
package com.melranor;

import androidx.lifecycle.ViewModel;

import dagger.internal.Factory;

import java.util.Map;

import javax.inject.Provider;

public final class AppViewModuleFactory_Factory implements Factory<AppViewModuleFactory> {
  private final Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> creatorsProvider;

  public AppViewModuleFactory_Factory(
      Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> creatorsProvider) {
    this.creatorsProvider = creatorsProvider;
  }

  @Override
  public AppViewModuleFactory get() {
    // Every call reads the map from the provider at that moment and returns a new instance.
    // Nothing here caches the result.
    return new AppViewModuleFactory(creatorsProvider.get());
  }

  public static Factory<AppViewModuleFactory> create(
      Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> creatorsProvider) {
    return new AppViewModuleFactory_Factory(creatorsProvider);
  }
}
