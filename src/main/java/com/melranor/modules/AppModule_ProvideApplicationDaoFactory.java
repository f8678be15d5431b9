/*
 * Implements Dagger's Factory for ApplicationDao. Each get() takes a database from the AppDatabase
 * provider and passes it to AppModule.provideApplicationDao, with no caching in this class.
 */
package com.melranor.modules;

import com.melranor.AppDatabase;
import com.melranor.activity.components.ApplicationDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideApplicationDaoFactory implements Factory<ApplicationDao> {
  private final AppModule module;

  private final Provider<AppDatabase> dbProvider;

  public AppModule_ProvideApplicationDaoFactory(AppModule module,
      Provider<AppDatabase> dbProvider) {
    this.module = module;
    this.dbProvider = dbProvider;
  }

  @Override
  public ApplicationDao get() {
    // A null from the module method is rejected with a NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        module.provideApplicationDao(dbProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ApplicationDao> create(AppModule module,
      Provider<AppDatabase> dbProvider) {
    return new AppModule_ProvideApplicationDaoFactory(module, dbProvider);
  }

  /**
   * Calls the module method directly with a given database, bypassing the provider and the null
   * check.
   */
  public static ApplicationDao proxyProvideApplicationDao(AppModule instance, AppDatabase db) {
    return instance.provideApplicationDao(db);
  }
}
