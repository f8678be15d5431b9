/*
 * Sets MainActivity's config provider and view-model factory from two providers. injectMembers
 * fetches one value from each, config provider first, and the static setters let a caller assign
 * either field on its own.
 */
package com.melranor.activity;

import androidx.lifecycle.ViewModelProvider;

import com.melranor.configModel.ConfigProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
    private final Provider<ConfigProvider> configProvider;
    private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

    public MainActivity_MembersInjector(Provider<ConfigProvider> configProvider, Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
        this.configProvider = configProvider;
        this.viewModelFactoryProvider = viewModelFactoryProvider;
    }

    public static MembersInjector<MainActivity> create(Provider<ConfigProvider> configProvider, Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
        return new MainActivity_MembersInjector(configProvider, viewModelFactoryProvider);
    }

    /**
     * Both fields must be filled before the activity uses them. Values are written exactly as the
     * providers return them, with no null check.
     */
    @Override
    public void injectMembers(MainActivity instance) {
        injectConfigProvider(instance, configProvider.get());
        injectViewModelFactory(instance, viewModelFactoryProvider.get());
    }

    public static void injectConfigProvider(MainActivity instance, ConfigProvider configProvider) {
        instance.configProvider = configProvider;
    }

    public static void injectViewModelFactory(MainActivity instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
