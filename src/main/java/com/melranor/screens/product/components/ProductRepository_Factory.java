/*
 * Dagger factory for ProductRepository. create always returns the same shared factory, while each
 * get builds a new repository.
 */
package com.melranor.screens.product.components;

import dagger.internal.Factory;

public final class ProductRepository_Factory implements Factory<ProductRepository> {
  private static final ProductRepository_Factory INSTANCE = new ProductRepository_Factory();

  @Override
  public ProductRepository get() {
    return new ProductRepository();
  }

  public static Factory<ProductRepository> create() {
    return INSTANCE;
  }
}
