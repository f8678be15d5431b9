/*
 * Supplies MainActivityViewModel to Dagger. It holds five providers, for the main repository, the
 * catalog and account repositories, the config and the start use case, and resolves them only when
 * an instance is requested.
 */
package com.melranor.activity.components;

import com.melranor.configModel.ConfigProvider;
import com.melranor.regionDetermination.StartUseCase;
import com.melranor.screens.account.components.AccountRepository;
import com.melranor.screens.catalog.components.CatalogRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainActivityViewModel_Factory implements Factory<MainActivityViewModel> {
  private final Provider<MainActivityRepository> repositoryProvider;

  private final Provider<CatalogRepository> catalogRepositoryProvider;

  private final Provider<AccountRepository> accountRepositoryProvider;

  private final Provider<ConfigProvider> configProvider;

  private final Provider<StartUseCase> startUseCaseProvider;

  public MainActivityViewModel_Factory(Provider<MainActivityRepository> repositoryProvider,
      Provider<CatalogRepository> catalogRepositoryProvider,
      Provider<AccountRepository> accountRepositoryProvider,
      Provider<ConfigProvider> configProvider, Provider<StartUseCase> startUseCaseProvider) {
    this.repositoryProvider = repositoryProvider;
    this.catalogRepositoryProvider = catalogRepositoryProvider;
    this.accountRepositoryProvider = accountRepositoryProvider;
    this.configProvider = configProvider;
    this.startUseCaseProvider = startUseCaseProvider;
  }

  /**
   * Builds a new view model on every call, pulling each dependency from its provider at that
   * moment. The arguments go to the constructor in the order repository, catalog, account, config,
   * start use case, so reordering them would need the constructor to change too.
   */
  @Override
  public MainActivityViewModel get() {
    return new MainActivityViewModel(repositoryProvider.get(), catalogRepositoryProvider.get(), accountRepositoryProvider.get(), configProvider.get(), startUseCaseProvider.get());
  }

  /**
   * Only stores the providers, so creating the factory triggers no dependency lookups.
   */
  public static Factory<MainActivityViewModel> create(
      Provider<MainActivityRepository> repositoryProvider,
      Provider<CatalogRepository> catalogRepositoryProvider,
      Provider<AccountRepository> accountRepositoryProvider,
      Provider<ConfigProvider> configProvider, Provider<StartUseCase> startUseCaseProvider) {
    return new MainActivityViewModel_Factory(repositoryProvider, catalogRepositoryProvider, accountRepositoryProvider, configProvider, startUseCaseProvider);
  }
}
