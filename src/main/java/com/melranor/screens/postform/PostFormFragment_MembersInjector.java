/*
 * Sets the view-model factory and config fields on a PostFormFragment that already exists, reading
 * each from its own Dagger provider. The two values are independent, and injectMembers sets both
 * in a fixed order: factory, then config.
 */
package com.melranor.screens.postform;

import androidx.lifecycle.ViewModelProvider;

import com.melranor.configModel.ConfigProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PostFormFragment_MembersInjector implements MembersInjector<PostFormFragment> {
    private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;
    private final Provider<ConfigProvider> configProvider;

    public PostFormFragment_MembersInjector(Provider<ViewModelProvider.Factory> viewModelFactoryProvider, Provider<ConfigProvider> configProvider) {
        this.viewModelFactoryProvider = viewModelFactoryProvider;
        this.configProvider = configProvider;
    }

    public static MembersInjector<PostFormFragment> create(Provider<ViewModelProvider.Factory> viewModelFactoryProvider, Provider<ConfigProvider> configProvider) {
        return new PostFormFragment_MembersInjector(viewModelFactoryProvider, configProvider);
    }

    /**
     * Pulls a fresh value from each provider per injection. If either provider throws, the fields
     * after it stay unset.
     */
    public void injectMembers(PostFormFragment instance) {
        injectViewModelFactory(instance, this.viewModelFactoryProvider.get());
        injectConfigProvider(instance, this.configProvider.get());
    }

    /**
     * Static, so a test or caller holding a factory can set it directly. The field is assigned
     * with no null check.
     */
    public static void injectViewModelFactory(PostFormFragment instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

    /**
     * Writes the package-visible config field as given.
     */
    public static void injectConfigProvider(PostFormFragment instance, ConfigProvider configProvider) {
        instance.configProvider = configProvider;
    }
}
