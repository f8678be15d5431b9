/*
 * A Dagger factory that builds a PasswordRecoveryViewModel around the account repository.
 */
package com.melranor.screens.account.components;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PasswordRecoveryViewModel_Factory implements Factory<PasswordRecoveryViewModel> {
    private final Provider<AccountRepository> repositoryProvider;

    public PasswordRecoveryViewModel_Factory(Provider<AccountRepository> repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public PasswordRecoveryViewModel get() {
        // Each call makes a new view model and asks the provider for the repository at that time.
        return new PasswordRecoveryViewModel(repositoryProvider.get());
    }

    public static Factory<PasswordRecoveryViewModel> create(Provider<AccountRepository> repositoryProvider) {
        return new PasswordRecoveryViewModel_Factory(repositoryProvider);
    }
}
