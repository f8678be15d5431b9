/*
 * Injects dependencies into an AdditionalsRadioGroupListener for Dagger. The injector keeps two
 * providers, and injectMembers takes a CatalogRepository and a ConfigProvider from them. It
 * assigns each value directly to the listener's fields through the static setters. A caller can
 * also use either setter alone to fill just one field.
 */
package com.melranor.screens.product.additionals;

import com.melranor.configModel.ConfigProvider;
import com.melranor.screens.catalog.components.CatalogRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Mirrors the checkbox injector field for field, but targets AdditionalsRadioGroupListener.
 */
public final class AdditionalsRadioGroupListener_MembersInjector implements
    MembersInjector<AdditionalsRadioGroupListener> {
  private final Provider<CatalogRepository> catalogRepositoryProvider;

  private final Provider<ConfigProvider> configProvider;

  public AdditionalsRadioGroupListener_MembersInjector(
      Provider<CatalogRepository> catalogRepositoryProvider,
      Provider<ConfigProvider> configProvider) {
    this.catalogRepositoryProvider = catalogRepositoryProvider;
    this.configProvider = configProvider;
  }

  public static MembersInjector<AdditionalsRadioGroupListener> create(
      Provider<CatalogRepository> catalogRepositoryProvider,
      Provider<ConfigProvider> configProvider) {
    return new AdditionalsRadioGroupListener_MembersInjector(catalogRepositoryProvider,
        configProvider);
  }

  @Override
  public void injectMembers(AdditionalsRadioGroupListener instance) {
    injectCatalogRepository(instance, catalogRepositoryProvider.get());
    injectConfigProvider(instance, configProvider.get());
  }

  public static void injectCatalogRepository(AdditionalsRadioGroupListener instance,
      CatalogRepository catalogRepository) {
    instance.catalogRepository = catalogRepository;
  }

  public static void injectConfigProvider(AdditionalsRadioGroupListener instance,
      ConfigProvider configProvider) {
    instance.configProvider = configProvider;
  }
}
