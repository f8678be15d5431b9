/*
 * Supplies MainRepository instances, passing a ProductDao fetched from the held provider when
 * get() runs.
 */
package com.melranor.screens.main.components;

import com.melranor.screens.product.components.ProductDao;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainRepository_Factory implements Factory<MainRepository> {
  private final Provider<ProductDao> daoProvider;

  public MainRepository_Factory(Provider<ProductDao> daoProvider) {
    this.daoProvider = daoProvider;
  }

  @Override
  public MainRepository get() {
    // Always constructs a new repository; this factory itself does not enforce the @Singleton on
    // MainRepository.
    return new MainRepository(daoProvider.get());
  }

  public static Factory<MainRepository> create(Provider<ProductDao> daoProvider) {
    return new MainRepository_Factory(daoProvider);
  }
}
