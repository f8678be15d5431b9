/*
 * Implements Dagger's Factory for AccountDao. Each get() asks its AppDatabase provider for a
 * database and passes it to AppModule.provideAccountDao, and nothing is cached here.
 */
package com.melranor.modules;

import com.melranor.AppDatabase;
import com.melranor.screens.account.components.AccountDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideAccountDaoFactory implements Factory<AccountDao> {
  private final AppModule module;

  private final Provider<AppDatabase> dbProvider;

  public AppModule_ProvideAccountDaoFactory(AppModule module, Provider<AppDatabase> dbProvider) {
    this.module = module;
    this.dbProvider = dbProvider;
  }

  @Override
  public AccountDao get() {
    // A null from the module method is rejected with a NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        module.provideAccountDao(dbProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AccountDao> create(AppModule module, Provider<AppDatabase> dbProvider) {
    return new AppModule_ProvideAccountDaoFactory(module, dbProvider);
  }

  /**
   * Calls the module method directly with a given database, skipping the provider and the null
   * check.
   */
  public static AccountDao proxyProvideAccountDao(AppModule instance, AppDatabase db) {
    return instance.provideAccountDao(db);
  }
}
