/*
 * Sets the two @Inject fields of DeleteClickListener from javax.inject providers. On each call,
 * injectMembers asks each provider for a value, catalog repository first, and hands it to a static
 * setter. The static setters write the package-private fields directly, which is why this class
 * sits in the same package as the listener. create is a factory that does the same as the
 * constructor.
 */
package com.melranor.custom_views.listeners;

import com.melranor.configModel.ConfigProvider;
import com.melranor.screens.catalog.components.CatalogRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DeleteClickListener_MembersInjector implements MembersInjector<DeleteClickListener> {
  private final Provider<CatalogRepository> catalogRepositoryProvider;

  private final Provider<ConfigProvider> configProvider;

  public DeleteClickListener_MembersInjector(
      Provider<CatalogRepository> catalogRepositoryProvider,
      Provider<ConfigProvider> configProvider) {
    this.catalogRepositoryProvider = catalogRepositoryProvider;
    this.configProvider = configProvider;
  }

  public static MembersInjector<DeleteClickListener> create(
      Provider<CatalogRepository> catalogRepositoryProvider,
      Provider<ConfigProvider> configProvider) {
    return new DeleteClickListener_MembersInjector(catalogRepositoryProvider, configProvider);
  }

  @Override
  public void injectMembers(DeleteClickListener instance) {
    injectCatalogRepository(instance, catalogRepositoryProvider.get());
    injectConfigProvider(instance, configProvider.get());
  }

  public static void injectCatalogRepository(DeleteClickListener instance,
      CatalogRepository catalogRepository) {
    instance.catalogRepository = catalogRepository;
  }

  public static void injectConfigProvider(DeleteClickListener instance,
      ConfigProvider configProvider) {
    instance.configProvider = configProvider;
  }
}
