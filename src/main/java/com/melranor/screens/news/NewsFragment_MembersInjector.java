/*
 * Sets NewsFragment's viewModelFactory field from a Dagger provider. injectMembers takes a factory
 * from the provider on each call and passes it to the static injectViewModelFactory, which can
 * also be called directly with a factory. create only wraps the provider in a new injector.
 */
package com.melranor.screens.news;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NewsFragment_MembersInjector
    implements MembersInjector<NewsFragment> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public NewsFragment_MembersInjector(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<NewsFragment> create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new NewsFragment_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(NewsFragment instance) {
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(NewsFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
