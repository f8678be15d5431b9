/*
 * Sets the single injected field of an OrdersListFragment, its ViewModelProvider.Factory; unlike
 * the other fragment injectors here, it carries no ConfigProvider.
 */
package com.melranor.screens.history.list;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OrdersListFragment_MembersInjector implements MembersInjector<OrdersListFragment> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public OrdersListFragment_MembersInjector(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<OrdersListFragment> create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new OrdersListFragment_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(OrdersListFragment instance) {
    // The provider is consulted only here, once per injectMembers call, so building the injector
    // resolves nothing.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(
      OrdersListFragment instance, ViewModelProvider.Factory viewModelFactory) {
    // This is a direct field write, so the fragment's viewModelFactory must not be private.
    instance.viewModelFactory = viewModelFactory;
  }
}
