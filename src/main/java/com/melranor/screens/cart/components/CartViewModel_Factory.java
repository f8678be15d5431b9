/*
 * Builds a CartViewModel from a CatalogRepository provider whenever get is called.
 */
package com.melranor.screens.cart.components;

import com.melranor.screens.catalog.components.CatalogRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CartViewModel_Factory implements Factory<CartViewModel> {
  private final Provider<CatalogRepository> repositoryProvider;

  public CartViewModel_Factory(Provider<CatalogRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public CartViewModel get() {
    return new CartViewModel(repositoryProvider.get()
    );

  }

  public static Factory<CartViewModel> create(Provider<CatalogRepository> repositoryProvider) {
    return new CartViewModel_Factory(repositoryProvider);
  }
}
