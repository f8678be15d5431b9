/*
 * Dagger factory for ProductViewModel. It keeps a ProductRepository provider and a
 * CatalogRepository provider, and each get call builds a new view model from their current values.
 * create wraps the given providers in a new factory.
 */
package com.melranor.screens.product.components;

import com.melranor.screens.catalog.components.CatalogRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProductViewModel_Factory implements Factory<ProductViewModel> {
  private final Provider<ProductRepository> repositoryProvider;

  private final Provider<CatalogRepository> catalogRepositoryProvider;

  public ProductViewModel_Factory(Provider<ProductRepository> repositoryProvider,
      Provider<CatalogRepository> catalogRepositoryProvider) {
    this.repositoryProvider = repositoryProvider;
    this.catalogRepositoryProvider = catalogRepositoryProvider;
  }

  @Override
  public ProductViewModel get() {
    // The product repository is passed first and the catalog repository second, matching the
    // constructor order.
    return new ProductViewModel(repositoryProvider.get(), catalogRepositoryProvider.get());
  }

  public static Factory<ProductViewModel> create(Provider<ProductRepository> repositoryProvider,
      Provider<CatalogRepository> catalogRepositoryProvider) {
    return new ProductViewModel_Factory(repositoryProvider, catalogRepositoryProvider);
  }
}
