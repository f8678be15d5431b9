/*
 * Supplies OrdersListViewModel instances built from an OrdersRepository and a ConfigProvider, both
 * resolved from providers at every get() call.
 */
package com.melranor.screens.history.list.components;

import com.melranor.configModel.ConfigProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OrdersListViewModel_Factory implements Factory<OrdersListViewModel> {
  private final Provider<OrdersRepository> repositoryProvider;

  private final Provider<ConfigProvider> configProvider;

  public OrdersListViewModel_Factory(Provider<OrdersRepository> repositoryProvider,
      Provider<ConfigProvider> configProvider) {
    this.repositoryProvider = repositoryProvider;
    this.configProvider = configProvider;
  }

  @Override
  public OrdersListViewModel get() {
    // Java evaluates the arguments left to right, so the repository provider is called before the
    // config provider, and the view model receives them in that constructor order.
    return new OrdersListViewModel(repositoryProvider.get(), configProvider.get());
  }

  public static Factory<OrdersListViewModel> create(Provider<OrdersRepository> repositoryProvider,
      Provider<ConfigProvider> configProvider) {
    return new OrdersListViewModel_Factory(repositoryProvider, configProvider);
  }
}
