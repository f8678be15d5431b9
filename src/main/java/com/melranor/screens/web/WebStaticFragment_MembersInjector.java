/*
 * Dagger members injector that sets the viewModelFactory field of a WebStaticFragment. create
 * wraps a provider in a new injector. injectMembers takes one factory from it on each call and
 * passes it to the static setter, which can also be called directly.
 */
package com.melranor.screens.web;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WebStaticFragment_MembersInjector implements MembersInjector<WebStaticFragment> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public WebStaticFragment_MembersInjector(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<WebStaticFragment> create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new WebStaticFragment_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(WebStaticFragment instance) {
    // The provider is asked on every injection, so any sharing of one factory is up to the
    // provider.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(WebStaticFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
