/*
 * Dagger factory for ProductNavigationViewModel. It stores the two repository providers it was
 * created with, and each get call builds a fresh view model from the current values of those
 * providers. create is the static entry point that wraps the providers in a new factory.
 */
package com.melranor.screens.product.components;

import com.melranor.screens.catalog.components.CatalogRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a ProductNavigationViewModel for Dagger by taking a CatalogRepository and a
 * ProductRepository from its providers each time get is called.
 */
public final class ProductNavigationViewModel_Factory implements Factory<ProductNavigationViewModel> {
  private final Provider<CatalogRepository> catalogRepositoryProvider;

  private final Provider<ProductRepository> productRepositoryProvider;

  public ProductNavigationViewModel_Factory(Provider<CatalogRepository> catalogRepositoryProvider,
      Provider<ProductRepository> productRepositoryProvider) {
    this.catalogRepositoryProvider = catalogRepositoryProvider;
    this.productRepositoryProvider = productRepositoryProvider;
  }

  @Override
  public ProductNavigationViewModel get() {
    // Arguments are passed in constructor order: the catalog repository first, then the product
    // repository.
    return new ProductNavigationViewModel(catalogRepositoryProvider.get(), productRepositoryProvider.get());
  }

  public static Factory<ProductNavigationViewModel> create(
      Provider<CatalogRepository> catalogRepositoryProvider,
      Provider<ProductRepository> productRepositoryProvider) {
    return new ProductNavigationViewModel_Factory(catalogRepositoryProvider, productRepositoryProvider);
  }
}
