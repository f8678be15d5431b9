/*
 * Implements Dagger's Factory for SearchDao. Each get() fetches an AppDatabase from its provider
 * and passes it to AppModule.provideSearchDao, and this class keeps no instance.
 */
package com.melranor.modules;

import com.melranor.AppDatabase;
import com.melranor.screens.search.components.SearchDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideSearchDaoFactory implements Factory<SearchDao> {
  private final AppModule module;

  private final Provider<AppDatabase> dbProvider;

  public AppModule_ProvideSearchDaoFactory(AppModule module, Provider<AppDatabase> dbProvider) {
    this.module = module;
    this.dbProvider = dbProvider;
  }

  @Override
  public SearchDao get() {
    // A null from the module method throws a NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideSearchDao(dbProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SearchDao> create(AppModule module, Provider<AppDatabase> dbProvider) {
    return new AppModule_ProvideSearchDaoFactory(module, dbProvider);
  }

  /**
   * Calls the module method directly with a given database, skipping the provider and the null
   * check.
   */
  public static SearchDao proxyProvideSearchDao(AppModule instance, AppDatabase db) {
    return instance.provideSearchDao(db);
  }
}
