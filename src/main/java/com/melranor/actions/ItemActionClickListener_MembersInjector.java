/*
 * Gives ItemActionClickListener its catalog repository by pulling one value from the provider and
 * writing it into the listener's catalogRepository field.
 */
package com.melranor.actions;

import com.melranor.screens.catalog.components.CatalogRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ItemActionClickListener_MembersInjector implements MembersInjector<ItemActionClickListener> {
    private final Provider<CatalogRepository> catalogRepositoryProvider;

    public ItemActionClickListener_MembersInjector(Provider<CatalogRepository> catalogRepositoryProvider) {
        this.catalogRepositoryProvider = catalogRepositoryProvider;
    }

    public static MembersInjector<ItemActionClickListener> create(Provider<CatalogRepository> catalogRepositoryProvider) {
        return new ItemActionClickListener_MembersInjector(catalogRepositoryProvider);
    }

    /**
     * Calls the provider on every injection, so two listeners get the same repository only if the
     * provider returns a shared one.
     */
    @Override
    public void injectMembers(ItemActionClickListener instance) {
        injectCatalogRepository(instance, catalogRepositoryProvider.get());
    }

    public static void injectCatalogRepository(ItemActionClickListener instance, CatalogRepository catalogRepository) {
        instance.catalogRepository = catalogRepository;
    }
}
