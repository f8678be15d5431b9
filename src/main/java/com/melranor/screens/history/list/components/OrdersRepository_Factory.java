/*
 * Supplies OrdersRepository instances, each built with a ConfigProvider fetched when get() runs.
 */
package com.melranor.screens.history.list.components;

import com.melranor.configModel.ConfigProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OrdersRepository_Factory implements Factory<OrdersRepository> {
  private final Provider<ConfigProvider> configProvider;

  public OrdersRepository_Factory(Provider<ConfigProvider> configProvider) {
    this.configProvider = configProvider;
  }

  @Override
  public OrdersRepository get() {
    return new OrdersRepository(configProvider.get());
  }

  /**
   * Returns a new factory wrapping the given provider on each call, unlike the shared instance
   * used for the dependency-free FeedbackRepository.
   */
  public static Factory<OrdersRepository> create(Provider<ConfigProvider> configProvider) {
    return new OrdersRepository_Factory(configProvider);
  }
}
