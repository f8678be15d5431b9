/*
 * A Dagger factory that builds a RegistrationViewModel from the account repository and the start
 * use case.
 */
package com.melranor.screens.account.components;

import com.melranor.regionDetermination.StartUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RegistrationViewModel_Factory implements Factory<RegistrationViewModel> {
  private final Provider<AccountRepository> repositoryProvider;

  private final Provider<StartUseCase> startUseCaseProvider;

  public RegistrationViewModel_Factory(Provider<AccountRepository> repositoryProvider, Provider<StartUseCase> startUseCaseProvider) {
    this.repositoryProvider = repositoryProvider;
    this.startUseCaseProvider = startUseCaseProvider;
  }

  @Override
  public RegistrationViewModel get() {
    // Both providers are asked on each call, so every call creates a fresh view model rather than
    // reusing one.
    return new RegistrationViewModel(repositoryProvider.get(), startUseCaseProvider.get());
  }

  public static Factory<RegistrationViewModel> create(Provider<AccountRepository> repositoryProvider, Provider<StartUseCase> startUseCaseProvider) {
    return new RegistrationViewModel_Factory(repositoryProvider, startUseCaseProvider);
  }
}
