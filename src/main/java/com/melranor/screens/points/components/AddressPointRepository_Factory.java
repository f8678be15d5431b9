/*
 * Builds AddressPointRepository instances on request, handing each one an ApplicationDao taken
 * from the supplied provider.
 */
package com.melranor.screens.points.components;

import com.melranor.activity.components.ApplicationDao;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AddressPointRepository_Factory implements Factory<AddressPointRepository> {
    private final Provider<ApplicationDao> daoProvider;

    public AddressPointRepository_Factory(Provider<ApplicationDao> daoProvider) {
        this.daoProvider = daoProvider;
    }

    /**
     * Returns a new repository on every call. The DAO is read from its provider at that moment,
     * not when the factory is built.
     */
    public AddressPointRepository get() {
        return new AddressPointRepository(this.daoProvider.get());
    }

    public static Factory<AddressPointRepository> create(Provider<ApplicationDao> daoProvider) {
        return new AddressPointRepository_Factory(daoProvider);
    }
}
