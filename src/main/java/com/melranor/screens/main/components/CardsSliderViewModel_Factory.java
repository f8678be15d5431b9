/*
 * Supplies CardsSliderViewModel instances backed by an AccountRepository, which is resolved from
 * the held provider on every get() call.
 */
package com.melranor.screens.main.components;

import com.melranor.screens.account.components.AccountRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CardsSliderViewModel_Factory implements Factory<CardsSliderViewModel> {
  private final Provider<AccountRepository> accountRepositoryProvider;

  public CardsSliderViewModel_Factory(Provider<AccountRepository> accountRepositoryProvider) {
    this.accountRepositoryProvider = accountRepositoryProvider;
  }

  @Override
  public CardsSliderViewModel get() {
    // Builds a fresh view model each call; the factory holds only the provider, never a resolved
    // repository.
    return new CardsSliderViewModel(accountRepositoryProvider.get());
  }

  public static Factory<CardsSliderViewModel> create(
      Provider<AccountRepository> accountRepositoryProvider) {
    return new CardsSliderViewModel_Factory(accountRepositoryProvider);
  }
}
