/*
 * Sets the config field of a PhotoGalleryFragment that already exists, taking the value from a
 * Dagger provider at injection time.
 */
package com.melranor.screens.product;

import com.melranor.configModel.ConfigProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PhotoGalleryFragment_MembersInjector implements MembersInjector<PhotoGalleryFragment> {
    private final Provider<ConfigProvider> configProvider;

    public PhotoGalleryFragment_MembersInjector(Provider<ConfigProvider> configProvider) {
        this.configProvider = configProvider;
    }

    public static MembersInjector<PhotoGalleryFragment> create(Provider<ConfigProvider> configProvider) {
        return new PhotoGalleryFragment_MembersInjector(configProvider);
    }

    /**
     * Asks the provider anew on every injection. Nothing is cached between fragment instances.
     */
    public void injectMembers(PhotoGalleryFragment instance) {
        injectConfigProvider(instance, this.configProvider.get());
    }

    /**
     * Static, so the config can be set without a provider. The field is written directly, with no
     * null check.
     */
    public static void injectConfigProvider(PhotoGalleryFragment instance, ConfigProvider configProvider) {
        instance.configProvider = configProvider;
    }
}
