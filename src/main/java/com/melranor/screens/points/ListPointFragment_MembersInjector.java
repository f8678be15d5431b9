/*
 * Sets the view-model factory field on a ListPointFragment that already exists, taking the factory
 * from a Dagger provider when injection runs.
 */
package com.melranor.screens.points;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ListPointFragment_MembersInjector implements MembersInjector<ListPointFragment> {
    private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

    public ListPointFragment_MembersInjector(Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
        this.viewModelFactoryProvider = viewModelFactoryProvider;
    }

    public static MembersInjector<ListPointFragment> create(Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
        return new ListPointFragment_MembersInjector(viewModelFactoryProvider);
    }

    /**
     * Calls get() again on every injection, so a recreated fragment asks the provider for a
     * factory instead of reusing an earlier one.
     */
    public void injectMembers(ListPointFragment instance) {
        injectViewModelFactory(instance, this.viewModelFactoryProvider.get());
    }

    /**
     * Assigns the field directly and does no null check.
     */
    public static void injectViewModelFactory(ListPointFragment instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
