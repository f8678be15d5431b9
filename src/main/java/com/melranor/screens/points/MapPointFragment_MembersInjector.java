/*
 * Gives a MapPointFragment its view-model factory after the fragment has been constructed, reading
 * the factory from a Dagger provider.
 */
package com.melranor.screens.points;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MapPointFragment_MembersInjector implements MembersInjector<MapPointFragment> {
    private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

    public MapPointFragment_MembersInjector(Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
        this.viewModelFactoryProvider = viewModelFactoryProvider;
    }

    public static MembersInjector<MapPointFragment> create(Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
        return new MapPointFragment_MembersInjector(viewModelFactoryProvider);
    }

    /**
     * The provider is read at injection time, not when this injector is created, so each fragment
     * gets whatever the provider returns at that moment.
     */
    public void injectMembers(MapPointFragment instance) {
        injectViewModelFactory(instance, this.viewModelFactoryProvider.get());
    }

    /**
     * Writes the package-visible field directly and does not check for null.
     */
    public static void injectViewModelFactory(MapPointFragment instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
