/*
 * Supplies FavouritesViewModel instances to Dagger, resolving a CatalogRepository from the held
 * provider on every get() call rather than when the factory is built.
 */
package com.melranor.screens.favourites.components;

import com.melranor.screens.catalog.components.CatalogRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FavouritesViewModel_Factory implements Factory<FavouritesViewModel> {
  private final Provider<CatalogRepository> catalogRepositoryProvider;

  public FavouritesViewModel_Factory(Provider<CatalogRepository> catalogRepositoryProvider) {
    this.catalogRepositoryProvider = catalogRepositoryProvider;
  }

  @Override
  public FavouritesViewModel get() {
    // No caching here: each call builds a fresh view model.
    return new FavouritesViewModel(catalogRepositoryProvider.get());
  }

  public static Factory<FavouritesViewModel> create(
      Provider<CatalogRepository> catalogRepositoryProvider) {
    return new FavouritesViewModel_Factory(catalogRepositoryProvider);
  }
}
