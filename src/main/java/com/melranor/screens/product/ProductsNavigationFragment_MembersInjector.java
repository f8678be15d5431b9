/*
 * Sets the view-model factory and config fields on a ProductsNavigationFragment that already
 * exists, drawing each value from its own Dagger provider. The injector keeps only the providers,
 * so each injection fetches current values instead of reusing ones from earlier fragments.
 */
package com.melranor.screens.product;

import androidx.lifecycle.ViewModelProvider;

import com.melranor.configModel.ConfigProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProductsNavigationFragment_MembersInjector implements MembersInjector<ProductsNavigationFragment> {
    private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;
    private final Provider<ConfigProvider> configProvider;

    public ProductsNavigationFragment_MembersInjector(Provider<ViewModelProvider.Factory> viewModelFactoryProvider, Provider<ConfigProvider> configProvider) {
        this.viewModelFactoryProvider = viewModelFactoryProvider;
        this.configProvider = configProvider;
    }

    public static MembersInjector<ProductsNavigationFragment> create(Provider<ViewModelProvider.Factory> viewModelFactoryProvider, Provider<ConfigProvider> configProvider) {
        return new ProductsNavigationFragment_MembersInjector(viewModelFactoryProvider, configProvider);
    }

    /**
     * The factory is set before the config. A failure in the first provider leaves both fields
     * unset.
     */
    public void injectMembers(ProductsNavigationFragment instance) {
        injectViewModelFactory(instance, this.viewModelFactoryProvider.get());
        injectConfigProvider(instance, this.configProvider.get());
    }

    /**
     * Static, so a caller with a ready factory can skip the provider. No null check is made.
     */
    public static void injectViewModelFactory(ProductsNavigationFragment instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

    /**
     * Writes the config field directly.
     */
    public static void injectConfigProvider(ProductsNavigationFragment instance, ConfigProvider configProvider) {
        instance.configProvider = configProvider;
    }
}
