/*
 * Creates MapPointViewModel objects, each wrapping an AddressPointRepository obtained from the
 * provider.
 */
package com.melranor.screens.points.components;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MapPointViewModel_Factory implements Factory<MapPointViewModel> {
    private final Provider<AddressPointRepository> repositoryProvider;

    public MapPointViewModel_Factory(Provider<AddressPointRepository> repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }

    /**
     * A new view model per call. The repository is fetched at call time, so sharing depends on the
     * provider's scope.
     */
    public MapPointViewModel get() {
        return new MapPointViewModel(this.repositoryProvider.get());
    }

    public static Factory<MapPointViewModel> create(Provider<AddressPointRepository> repositoryProvider) {
        return new MapPointViewModel_Factory(repositoryProvider);
    }
}
