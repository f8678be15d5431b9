/*
 * Fills the repository and config fields of an AddressPointsFragment that already exists, taking
 * each value from a Dagger provider. The fragment is built elsewhere and passed in, so its fields
 * are set after construction rather than through a constructor.
 */
package com.melranor.screens.points;

import com.melranor.configModel.ConfigProvider;
import com.melranor.screens.points.components.AddressPointRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AddressPointsFragment_MembersInjector implements MembersInjector<AddressPointsFragment> {
    private final Provider<AddressPointRepository> repositoryProvider;
    private final Provider<ConfigProvider> configProvider;

    public AddressPointsFragment_MembersInjector(Provider<AddressPointRepository> repositoryProvider, Provider<ConfigProvider> configProvider) {
        this.repositoryProvider = repositoryProvider;
        this.configProvider = configProvider;
    }

    public static MembersInjector<AddressPointsFragment> create(Provider<AddressPointRepository> repositoryProvider, Provider<ConfigProvider> configProvider) {
        return new AddressPointsFragment_MembersInjector(repositoryProvider, configProvider);
    }

    /**
     * Asks each provider for a value on every call, repository first and then config. Whether the
     * same objects come back each time depends on how the providers are scoped.
     */
    public void injectMembers(AddressPointsFragment instance) {
        injectRepository(instance, this.repositoryProvider.get());
        injectConfigProvider(instance, this.configProvider.get());
    }

    /**
     * Static, so a caller that already holds a repository can set the field without a provider. It
     * writes the field directly, which needs package access to it.
     */
    public static void injectRepository(AddressPointsFragment instance, AddressPointRepository repository) {
        instance.repository = repository;
    }

    public static void injectConfigProvider(AddressPointsFragment instance, ConfigProvider configProvider) {
        instance.configProvider = configProvider;
    }
}
