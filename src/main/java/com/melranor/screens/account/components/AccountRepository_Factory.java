/*
 * Creates a new AccountRepository on each get, asking the provider for an AccountDao at that
 * moment rather than once at construction, so the DAO's scope decides whether repositories share
 * it.
 */
package com.melranor.screens.account.components;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AccountRepository_Factory implements Factory<AccountRepository> {
  private final Provider<AccountDao> accountDaoProvider;

  public AccountRepository_Factory(Provider<AccountDao> accountDaoProvider) {
    this.accountDaoProvider = accountDaoProvider;
  }

  @Override
  public AccountRepository get() {
    return new AccountRepository(accountDaoProvider.get());
  }

  public static Factory<AccountRepository> create(Provider<AccountDao> accountDaoProvider) {
    return new AccountRepository_Factory(accountDaoProvider);
  }
}
