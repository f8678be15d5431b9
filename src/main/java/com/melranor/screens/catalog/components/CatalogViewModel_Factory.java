/*
 * Supplies CatalogViewModel instances by taking a CatalogRepository and a SearchUseCase from its
 * two providers on every get() call and passing them to the constructor in that order.
 */
package com.melranor.screens.catalog.components;

import com.melranor.screens.SearchUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CatalogViewModel_Factory implements Factory<CatalogViewModel> {
  private final Provider<CatalogRepository> catalogRepositoryProvider;

  private final Provider<SearchUseCase> searchUseCaseProvider;

  public CatalogViewModel_Factory(Provider<CatalogRepository> catalogRepositoryProvider,
      Provider<SearchUseCase> searchUseCaseProvider) {
    this.catalogRepositoryProvider = catalogRepositoryProvider;
    this.searchUseCaseProvider = searchUseCaseProvider;
  }

  @Override
  public CatalogViewModel get() {
    // Nothing is cached here, so each call yields a new view model built from whatever the
    // providers return at that moment.
    return new CatalogViewModel(catalogRepositoryProvider.get(), searchUseCaseProvider.get());
  }

  public static Factory<CatalogViewModel> create(
      Provider<CatalogRepository> catalogRepositoryProvider,
      Provider<SearchUseCase> searchUseCaseProvider) {
    return new CatalogViewModel_Factory(catalogRepositoryProvider, searchUseCaseProvider);
  }
}
