/*
 * Supplies MainViewModel instances from three providers, a ConfigProvider, a MainRepository and an
 * AccountRepository, each resolved afresh whenever get() runs. Every constructor here takes them
 * in that order.
 */
package com.melranor.screens.main.components;

import com.melranor.configModel.ConfigProvider;
import com.melranor.screens.account.components.AccountRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainViewModel_Factory implements Factory<MainViewModel> {
  private final Provider<ConfigProvider> configProvider;

  private final Provider<MainRepository> repositoryProvider;

  private final Provider<AccountRepository> accountRepositoryProvider;

  public MainViewModel_Factory(Provider<ConfigProvider> configProvider,
      Provider<MainRepository> repositoryProvider,
      Provider<AccountRepository> accountRepositoryProvider) {
    this.configProvider = configProvider;
    this.repositoryProvider = repositoryProvider;
    this.accountRepositoryProvider = accountRepositoryProvider;
  }

  @Override
  public MainViewModel get() {
    // Arguments are evaluated left to right, so config is fetched first and the account repository
    // last; a provider that throws stops the build before later ones run.
    return new MainViewModel(configProvider.get(), repositoryProvider.get(), accountRepositoryProvider.get());
  }

  public static Factory<MainViewModel> create(Provider<ConfigProvider> configProvider,
      Provider<MainRepository> repositoryProvider,
      Provider<AccountRepository> accountRepositoryProvider) {
    return new MainViewModel_Factory(configProvider, repositoryProvider, accountRepositoryProvider);
  }
}
