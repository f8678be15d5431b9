/*
 * Creates ListPointViewModel instances, each built around an AddressPointRepository drawn from the
 * given provider.
 */
package com.melranor.screens.points.components;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ListPointViewModel_Factory implements Factory<ListPointViewModel> {
    private final Provider<AddressPointRepository> repositoryProvider;

    public ListPointViewModel_Factory(Provider<AddressPointRepository> repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }

    /**
     * Every call constructs a new view model and asks the provider for the repository it passes
     * in.
     */
    public ListPointViewModel get() {
        return new ListPointViewModel(this.repositoryProvider.get());
    }

    public static Factory<ListPointViewModel> create(Provider<AddressPointRepository> repositoryProvider) {
        return new ListPointViewModel_Factory(repositoryProvider);
    }
}
