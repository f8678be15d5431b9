/*
 * Supplies OrderSuccessViewModel instances, each built with a CatalogRepository read from the
 * provider when get() is called; create wraps the constructor for callers that work through the
 * Factory interface.
 */
package com.melranor.screens.checkout.components;

import com.melranor.screens.catalog.components.CatalogRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OrderSuccessViewModel_Factory implements Factory<OrderSuccessViewModel> {
  private final Provider<CatalogRepository> repositoryProvider;

  public OrderSuccessViewModel_Factory(Provider<CatalogRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public OrderSuccessViewModel get() {
    return new OrderSuccessViewModel(repositoryProvider.get());
  }

  public static Factory<OrderSuccessViewModel> create(
      Provider<CatalogRepository> repositoryProvider) {
    return new OrderSuccessViewModel_Factory(repositoryProvider);
  }
}
