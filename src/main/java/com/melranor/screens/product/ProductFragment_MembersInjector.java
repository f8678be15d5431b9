/*
 * Fills a ProductFragment's view-model factory and config fields from two Dagger providers after
 * the fragment has been constructed. The injection order is factory first, then config, and each
 * value is fetched only when injectMembers runs.
 */
package com.melranor.screens.product;

import androidx.lifecycle.ViewModelProvider;

import com.melranor.configModel.ConfigProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProductFragment_MembersInjector implements MembersInjector<ProductFragment> {
    private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;
    private final Provider<ConfigProvider> configProvider;

    public ProductFragment_MembersInjector(Provider<ViewModelProvider.Factory> viewModelFactoryProvider, Provider<ConfigProvider> configProvider) {
        this.viewModelFactoryProvider = viewModelFactoryProvider;
        this.configProvider = configProvider;
    }

    public static MembersInjector<ProductFragment> create(Provider<ViewModelProvider.Factory> viewModelFactoryProvider, Provider<ConfigProvider> configProvider) {
        return new ProductFragment_MembersInjector(viewModelFactoryProvider, configProvider);
    }

    /**
     * If fetching the factory throws, the config field is never set.
     */
    public void injectMembers(ProductFragment instance) {
        injectViewModelFactory(instance, this.viewModelFactoryProvider.get());
        injectConfigProvider(instance, this.configProvider.get());
    }

    /**
     * Static setter for callers that already hold a factory. It assigns the package-visible field
     * directly.
     */
    public static void injectViewModelFactory(ProductFragment instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

    /**
     * Assigns the config field as given, including null.
     */
    public static void injectConfigProvider(ProductFragment instance, ConfigProvider configProvider) {
        instance.configProvider = configProvider;
    }
}
