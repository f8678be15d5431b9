/*
 * Sets a PointFragment's view-model factory field from a Dagger provider once the fragment
 * instance already exists.
 */
package com.melranor.screens.points;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PointFragment_MembersInjector implements MembersInjector<PointFragment> {
    private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

    public PointFragment_MembersInjector(Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
        this.viewModelFactoryProvider = viewModelFactoryProvider;
    }

    public static MembersInjector<PointFragment> create(Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
        return new PointFragment_MembersInjector(viewModelFactoryProvider);
    }

    /**
     * Each call fetches the factory from the provider anew; the injector itself caches nothing
     * between fragments.
     */
    public void injectMembers(PointFragment instance) {
        injectViewModelFactory(instance, this.viewModelFactoryProvider.get());
    }

    /**
     * Static, so the factory can also be set without a provider. The field is assigned as given.
     */
    public static void injectViewModelFactory(PointFragment instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
