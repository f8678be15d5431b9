/*
 * Sets the viewModelFactory field of a NewsDetailFragment from a Dagger provider. injectMembers
 * takes a factory from the provider on each call and passes it to the static
 * injectViewModelFactory, which can also be called directly with a factory. create only wraps the
 * provider in a new injector.
 */
package com.melranor.screens.news;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NewsDetailFragment_MembersInjector
    implements MembersInjector<NewsDetailFragment> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public NewsDetailFragment_MembersInjector(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<NewsDetailFragment> create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new NewsDetailFragment_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(NewsDetailFragment instance) {
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(NewsDetailFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
