/*
 * Injects dependencies into an AdditionalCheckboxListener for Dagger. The injector keeps a
 * CatalogRepository provider and a ConfigProvider provider. injectMembers takes one value from
 * each provider and writes it straight into the listener's fields through the static setters.
 * Those setters can also be called on their own to set a single field without going through a
 * provider.
 */
package com.melranor.screens.product.additionals;

import com.melranor.configModel.ConfigProvider;
import com.melranor.screens.catalog.components.CatalogRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AdditionalCheckboxListener_MembersInjector
    implements MembersInjector<AdditionalCheckboxListener> {
  private final Provider<CatalogRepository> catalogRepositoryProvider;

  private final Provider<ConfigProvider> configProvider;

  public AdditionalCheckboxListener_MembersInjector(
      Provider<CatalogRepository> catalogRepositoryProvider,
      Provider<ConfigProvider> configProvider) {
    this.catalogRepositoryProvider = catalogRepositoryProvider;
    this.configProvider = configProvider;
  }

  public static MembersInjector<AdditionalCheckboxListener> create(
      Provider<CatalogRepository> catalogRepositoryProvider,
      Provider<ConfigProvider> configProvider) {
    return new AdditionalCheckboxListener_MembersInjector(catalogRepositoryProvider, configProvider);
  }

  @Override
  public void injectMembers(AdditionalCheckboxListener instance) {
    injectCatalogRepository(instance, catalogRepositoryProvider.get());
    injectConfigProvider(instance, configProvider.get());
  }

  public static void injectCatalogRepository(AdditionalCheckboxListener instance,
      CatalogRepository catalogRepository) {
    instance.catalogRepository = catalogRepository;
  }

  public static void injectConfigProvider(AdditionalCheckboxListener instance,
      ConfigProvider configProvider) {
    instance.configProvider = configProvider;
  }
}
