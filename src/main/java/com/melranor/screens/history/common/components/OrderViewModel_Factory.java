/*
 * Supplies OrderViewModel instances to Dagger, each backed by a CatalogRepository, the same
 * repository type FavouritesViewModel_Factory uses.
 */
package com.melranor.screens.history.common.components;

import com.melranor.screens.catalog.components.CatalogRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OrderViewModel_Factory implements Factory<OrderViewModel> {
  private final Provider<CatalogRepository> repositoryProvider;

  public OrderViewModel_Factory(Provider<CatalogRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public OrderViewModel get() {
    // The repository is fetched from the provider inside get(), so nothing is resolved until a
    // view model is actually requested.
    return new OrderViewModel(repositoryProvider.get());
  }

  public static Factory<OrderViewModel> create(Provider<CatalogRepository> repositoryProvider) {
    return new OrderViewModel_Factory(repositoryProvider);
  }
}
