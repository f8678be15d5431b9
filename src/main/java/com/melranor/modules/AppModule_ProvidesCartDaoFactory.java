/*
 * Implements Dagger's Factory for ProductDao. Each get() takes an AppDatabase from its provider
 * and passes it to AppModule.providesCartDao, and nothing is cached here.
 */
package com.melranor.modules;

import com.melranor.AppDatabase;
import com.melranor.screens.product.components.ProductDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesCartDaoFactory implements Factory<ProductDao> {
  private final AppModule module;

  private final Provider<AppDatabase> dbProvider;

  public AppModule_ProvidesCartDaoFactory(AppModule module, Provider<AppDatabase> dbProvider) {
    this.module = module;
    this.dbProvider = dbProvider;
  }

  @Override
  public ProductDao get() {
    // A null from the module method is rejected with a NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        module.providesCartDao(dbProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ProductDao> create(AppModule module, Provider<AppDatabase> dbProvider) {
    return new AppModule_ProvidesCartDaoFactory(module, dbProvider);
  }

  /**
   * Calls providesCartDao directly with a given database, bypassing the provider and the null
   * check.
   */
  public static ProductDao proxyProvidesCartDao(AppModule instance, AppDatabase db) {
    return instance.providesCartDao(db);
  }
}
