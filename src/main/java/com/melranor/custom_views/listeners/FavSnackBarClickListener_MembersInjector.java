/*
 * Fills the single @Inject field of FavSnackBarClickListener. On each call, injectMembers takes
 * one value from the CatalogRepository provider and passes it to the static setter, which assigns
 * the package-private field directly; create just wraps the constructor. Calling it again on the
 * same instance replaces the repository with the provider's next value.
 */
package com.melranor.custom_views.listeners;

import com.melranor.screens.catalog.components.CatalogRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FavSnackBarClickListener_MembersInjector implements MembersInjector<FavSnackBarClickListener> {
  private final Provider<CatalogRepository> catalogRepositoryProvider;

  public FavSnackBarClickListener_MembersInjector(
      Provider<CatalogRepository> catalogRepositoryProvider) {
    this.catalogRepositoryProvider = catalogRepositoryProvider;
  }

  public static MembersInjector<FavSnackBarClickListener> create(
      Provider<CatalogRepository> catalogRepositoryProvider) {
    return new FavSnackBarClickListener_MembersInjector(catalogRepositoryProvider);
  }

  @Override
  public void injectMembers(FavSnackBarClickListener instance) {
    injectCatalogRepository(instance, catalogRepositoryProvider.get());
  }

  public static void injectCatalogRepository(FavSnackBarClickListener instance,
      CatalogRepository catalogRepository) {
    instance.catalogRepository = catalogRepository;
  }
}
