/*
 * Fills SplashActivity's configProvider and viewModelFactory fields from the providers given at
 * construction. injectMembers requests a value from each provider per call, config provider first.
 * The static inject methods assign one field without going through a provider.
 */
package com.melranor.activity;

import androidx.lifecycle.ViewModelProvider;

import com.melranor.configModel.ConfigProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SplashActivity_MembersInjector implements MembersInjector<SplashActivity> {
    private final Provider<ConfigProvider> configProvider;
    private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

    public SplashActivity_MembersInjector(Provider<ConfigProvider> configProvider, Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
        this.configProvider = configProvider;
        this.viewModelFactoryProvider = viewModelFactoryProvider;
    }

    public static MembersInjector<SplashActivity> create(Provider<ConfigProvider> configProvider, Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
        return new SplashActivity_MembersInjector(configProvider, viewModelFactoryProvider);
    }

    /**
     * Must run before the activity reads either field. Values are stored as returned, with no null
     * check, so a provider returning null leaves that field null.
     */
    @Override
    public void injectMembers(SplashActivity instance) {
        injectConfigProvider(instance, configProvider.get());
        injectViewModelFactory(instance, viewModelFactoryProvider.get());
    }

    public static void injectConfigProvider(SplashActivity instance, ConfigProvider configProvider) {
        instance.configProvider = configProvider;
    }

    public static void injectViewModelFactory(SplashActivity instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
