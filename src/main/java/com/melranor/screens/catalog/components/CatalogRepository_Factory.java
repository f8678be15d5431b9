/*
 * Builds CatalogRepository instances for Dagger from three providers that are stored when the
 * factory is built. Each get() call asks every provider for its current value and passes the
 * product DAO, the search DAO and the config, in that order, to the constructor. create() is a
 * static shortcut for the same wiring.
 */
package com.melranor.screens.catalog.components;

import com.melranor.configModel.ConfigProvider;
import com.melranor.screens.product.components.ProductDao;
import com.melranor.screens.search.components.SearchDao;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CatalogRepository_Factory implements Factory<CatalogRepository> {
  private final Provider<ProductDao> productDaoProvider;

  private final Provider<SearchDao> searchDaoProvider;

  private final Provider<ConfigProvider> configProvider;

  public CatalogRepository_Factory(Provider<ProductDao> productDaoProvider,
      Provider<SearchDao> searchDaoProvider, Provider<ConfigProvider> configProvider) {
    this.productDaoProvider = productDaoProvider;
    this.searchDaoProvider = searchDaoProvider;
    this.configProvider = configProvider;
  }

  @Override
  public CatalogRepository get() {
    // Each call builds a new repository, so any sharing of instances depends only on what the
    // providers return.
    return new CatalogRepository(productDaoProvider.get(), searchDaoProvider.get(), configProvider.get());
  }

  public static Factory<CatalogRepository> create(Provider<ProductDao> productDaoProvider,
      Provider<SearchDao> searchDaoProvider, Provider<ConfigProvider> configProvider) {
    return new CatalogRepository_Factory(productDaoProvider, searchDaoProvider, configProvider);
  }
}
