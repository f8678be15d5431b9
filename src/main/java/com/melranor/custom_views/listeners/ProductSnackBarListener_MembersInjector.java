/*
 * Sets the CatalogRepository field of ProductSnackBarListener. On every call, injectMembers
 * obtains a value from the provider and hands it to the static setter, which assigns the
 * package-private field. The listener triggers this from its constructor through the application
 * injector, so the repository is ready before the snackbar action can be tapped. create only calls
 * the constructor.
 */
package com.melranor.custom_views.listeners;

import com.melranor.screens.catalog.components.CatalogRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProductSnackBarListener_MembersInjector implements MembersInjector<ProductSnackBarListener> {
  private final Provider<CatalogRepository> catalogRepositoryProvider;

  public ProductSnackBarListener_MembersInjector(
      Provider<CatalogRepository> catalogRepositoryProvider) {
    this.catalogRepositoryProvider = catalogRepositoryProvider;
  }

  public static MembersInjector<ProductSnackBarListener> create(
      Provider<CatalogRepository> catalogRepositoryProvider) {
    return new ProductSnackBarListener_MembersInjector(catalogRepositoryProvider);
  }

  @Override
  public void injectMembers(ProductSnackBarListener instance) {
    injectCatalogRepository(instance, catalogRepositoryProvider.get());
  }

  public static void injectCatalogRepository(ProductSnackBarListener instance,
      CatalogRepository catalogRepository) {
    instance.catalogRepository = catalogRepository;
  }
}
