/*
 * Builds a new CheckoutRepository on each get() call, pulling a ProductDao from the held provider
 * at that moment rather than when the factory itself is created.
 */
package com.melranor.screens.checkout.components;

import com.melranor.screens.product.components.ProductDao;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CheckoutRepository_Factory implements Factory<CheckoutRepository> {
  private final Provider<ProductDao> daoProvider;

  public CheckoutRepository_Factory(Provider<ProductDao> daoProvider) {
    this.daoProvider = daoProvider;
  }

  @Override
  public CheckoutRepository get() {
    return new CheckoutRepository(daoProvider.get());
  }

  public static Factory<CheckoutRepository> create(Provider<ProductDao> daoProvider) {
    return new CheckoutRepository_Factory(daoProvider);
  }
}
