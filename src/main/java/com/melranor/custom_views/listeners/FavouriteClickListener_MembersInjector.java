/*
 * Supplies the two @Inject fields of FavouriteClickListener. On every call, injectMembers pulls
 * one CatalogRepository and then one ConfigProvider from their providers and passes each to a
 * static setter that writes the package-private field directly. The listener reaches this through
 * the application injector in its init method. The static setters can also be called alone to set
 * a single field, and create is a factory that simply calls the constructor.
 */
package com.melranor.custom_views.listeners;

import com.melranor.configModel.ConfigProvider;
import com.melranor.screens.catalog.components.CatalogRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FavouriteClickListener_MembersInjector implements MembersInjector<FavouriteClickListener> {
  private final Provider<CatalogRepository> catalogRepositoryProvider;

  private final Provider<ConfigProvider> configProvider;

  public FavouriteClickListener_MembersInjector(
      Provider<CatalogRepository> catalogRepositoryProvider,
      Provider<ConfigProvider> configProvider) {
    this.catalogRepositoryProvider = catalogRepositoryProvider;
    this.configProvider = configProvider;
  }

  public static MembersInjector<FavouriteClickListener> create(
      Provider<CatalogRepository> catalogRepositoryProvider,
      Provider<ConfigProvider> configProvider) {
    return new FavouriteClickListener_MembersInjector(catalogRepositoryProvider, configProvider);
  }

  @Override
  public void injectMembers(FavouriteClickListener instance) {
    injectCatalogRepository(instance, catalogRepositoryProvider.get());
    injectConfigProvider(instance, configProvider.get());
  }

  public static void injectCatalogRepository(FavouriteClickListener instance,
      CatalogRepository catalogRepository) {
    instance.catalogRepository = catalogRepository;
  }

  public static void injectConfigProvider(FavouriteClickListener instance,
      ConfigProvider configProvider) {
    instance.configProvider = configProvider;
  }
}
