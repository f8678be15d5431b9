/*
 * Produces PointViewModel instances built around an AddressPointRepository from the supplied
 * provider.
 */
package com.melranor.screens.points.components;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PointViewModel_Factory implements Factory<PointViewModel> {
    private final Provider<AddressPointRepository> repositoryProvider;

    public PointViewModel_Factory(Provider<AddressPointRepository> repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }

    /**
     * Constructs a new view model on each call and passes in the repository the provider returns
     * at that time.
     */
    public PointViewModel get() {
        return new PointViewModel(this.repositoryProvider.get());
    }

    public static Factory<PointViewModel> create(Provider<AddressPointRepository> repositoryProvider) {
        return new PointViewModel_Factory(repositoryProvider);
    }
}
