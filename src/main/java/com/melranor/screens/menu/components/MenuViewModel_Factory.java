/*
 * Builds MenuViewModel with constructor injection. Each get call takes one value from each of the
 * three providers, in constructor order: account repository, main repository, then config
 * provider. create is a static equivalent of the constructor.
 */
package com.melranor.screens.menu.components;

import com.melranor.activity.components.MainActivityRepository;
import com.melranor.configModel.ConfigProvider;
import com.melranor.screens.account.components.AccountRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MenuViewModel_Factory implements Factory<MenuViewModel> {
  private final Provider<AccountRepository> repositoryProvider;

  private final Provider<MainActivityRepository> mainRepositoryProvider;

  private final Provider<ConfigProvider> configProvider;

  public MenuViewModel_Factory(Provider<AccountRepository> repositoryProvider,
      Provider<MainActivityRepository> mainRepositoryProvider, Provider<ConfigProvider> configProvider) {
    this.repositoryProvider = repositoryProvider;
    this.mainRepositoryProvider = mainRepositoryProvider;
    this.configProvider = configProvider;
  }

  @Override
  public MenuViewModel get() {
    // Returns a new view model on every call.
    return new MenuViewModel(repositoryProvider.get(), mainRepositoryProvider.get(), configProvider.get());
  }

  public static Factory<MenuViewModel> create(Provider<AccountRepository> repositoryProvider,
      Provider<MainActivityRepository> mainRepositoryProvider, Provider<ConfigProvider> configProvider) {
    return new MenuViewModel_Factory(repositoryProvider, mainRepositoryProvider, configProvider);
  }
}
