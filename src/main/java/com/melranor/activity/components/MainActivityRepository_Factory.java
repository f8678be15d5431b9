/*
 * Builds MainActivityRepository for Dagger from four providers: the application, product and
 * account DAOs and the config provider, passed to the constructor in that order.
 */
package com.melranor.activity.components;

import com.melranor.configModel.ConfigProvider;
import com.melranor.screens.account.components.AccountDao;
import com.melranor.screens.product.components.ProductDao;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainActivityRepository_Factory implements Factory<MainActivityRepository> {
  private final Provider<ApplicationDao> daoProvider;

  private final Provider<ProductDao> productDaoProvider;

  private final Provider<AccountDao> accountDaoProvider;

  private final Provider<ConfigProvider> configProvider;

  public MainActivityRepository_Factory(Provider<ApplicationDao> daoProvider,
      Provider<ProductDao> productDaoProvider, Provider<AccountDao> accountDaoProvider,
      Provider<ConfigProvider> configProvider) {
    this.daoProvider = daoProvider;
    this.productDaoProvider = productDaoProvider;
    this.accountDaoProvider = accountDaoProvider;
    this.configProvider = configProvider;
  }

  /**
   * Each call asks all four providers again and constructs a new repository; whether the
   * dependencies are shared between repositories depends on how those providers are scoped.
   */
  @Override
  public MainActivityRepository get() {
    return new MainActivityRepository(daoProvider.get(), productDaoProvider.get(), accountDaoProvider.get(), configProvider.get());
  }

  /**
   * Static entry point that only wraps the providers; no dependency is requested until get is
   * called.
   */
  public static Factory<MainActivityRepository> create(Provider<ApplicationDao> daoProvider,
      Provider<ProductDao> productDaoProvider, Provider<AccountDao> accountDaoProvider,
      Provider<ConfigProvider> configProvider) {
    return new MainActivityRepository_Factory(daoProvider, productDaoProvider, accountDaoProvider, configProvider);
  }
}
