/*
 * A Dagger factory that builds a LoginViewModel from the account repository and the start use
 * case.
 */
package com.melranor.screens.account.components;

import com.melranor.regionDetermination.StartUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoginViewModel_Factory implements Factory<LoginViewModel> {
    private final Provider<AccountRepository> repositoryProvider;

    private final Provider<StartUseCase> startUseCaseProvider;

    public LoginViewModel_Factory(Provider<AccountRepository> repositoryProvider, Provider<StartUseCase> startUseCaseProvider) {
        this.repositoryProvider = repositoryProvider;
        this.startUseCaseProvider = startUseCaseProvider;
    }

    @Override
    public LoginViewModel get() {
        // The providers are asked on each call, not in the constructor, so every call yields a new
        // view model with dependencies resolved at that moment.
        return new LoginViewModel(repositoryProvider.get(), startUseCaseProvider.get());
    }

    public static Factory<LoginViewModel> create(Provider<AccountRepository> repositoryProvider, Provider<StartUseCase> startUseCaseProvider) {
        return new LoginViewModel_Factory(repositoryProvider, startUseCaseProvider);
    }
}
