/*
 * A Dagger factory that builds a ProfileViewModel from four providers: the account repository, the
 * catalog repository, the start use case and the config provider. The providers are stored as
 * given, and nothing is resolved until get is called.
 */
package com.melranor.screens.account.components;

import com.melranor.configModel.ConfigProvider;
import com.melranor.regionDetermination.StartUseCase;
import com.melranor.screens.catalog.components.CatalogRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProfileViewModel_Factory implements Factory<ProfileViewModel> {
    private final Provider<AccountRepository> repositoryProvider;

    private final Provider<CatalogRepository> catalogRepositoryProvider;

    private final Provider<StartUseCase> startUseCaseProvider;

    private final Provider<ConfigProvider> configProvider;

    public ProfileViewModel_Factory(Provider<AccountRepository> repositoryProvider,
                                    Provider<CatalogRepository> catalogRepositoryProvider,
                                    Provider<StartUseCase> startUseCaseProvider,
                                    Provider<ConfigProvider> configProvider) {
        this.repositoryProvider = repositoryProvider;
        this.catalogRepositoryProvider = catalogRepositoryProvider;
        this.startUseCaseProvider = startUseCaseProvider;
        this.configProvider = configProvider;
    }

    @Override
    public ProfileViewModel get() {
        // Arguments are taken in the order of the view model's constructor, so a change to that
        // order or count needs the same change here and in create.
        return new ProfileViewModel(repositoryProvider.get(),
                catalogRepositoryProvider.get(),
                startUseCaseProvider.get(),
                configProvider.get());
    }

    /**
     * Static entry point with the same parameters as the constructor; it only wraps them, so each
     * factory it returns resolves its dependencies independently on every get.
     */
    public static Factory<ProfileViewModel> create(Provider<AccountRepository> repositoryProvider,
                                                   Provider<CatalogRepository> catalogRepositoryProvider,
                                                   Provider<StartUseCase> startUseCaseProvider,
                                                   Provider<ConfigProvider> configProvider) {
        return new ProfileViewModel_Factory(repositoryProvider, catalogRepositoryProvider, startUseCaseProvider,
                configProvider);
    }
}
