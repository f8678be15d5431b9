/*
 * Dagger members injector for StepperCountListener that sets its two @Inject fields from
 * providers. injectMembers pulls one fresh value from each Provider and assigns it through the
 * static helpers. The static helpers can also be called on their own to set a single field.
 */
package com.melranor.custom_views.listeners;

import com.melranor.configModel.ConfigProvider;
import com.melranor.screens.catalog.components.CatalogRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StepperCountListener_MembersInjector implements MembersInjector<StepperCountListener> {
  private final Provider<CatalogRepository> catalogRepositoryProvider;

  private final Provider<ConfigProvider> configProvider;

  public StepperCountListener_MembersInjector(Provider<CatalogRepository> catalogRepositoryProvider,
                                              Provider<ConfigProvider> configProvider) {
    this.catalogRepositoryProvider = catalogRepositoryProvider;
    this.configProvider = configProvider;
  }

  public static MembersInjector<StepperCountListener> create(
          Provider<CatalogRepository> catalogRepositoryProvider,
          Provider<ConfigProvider> configProvider) {
    return new StepperCountListener_MembersInjector(catalogRepositoryProvider, configProvider);
  }

  @Override
  public void injectMembers(StepperCountListener instance) {
    // Each call to injectMembers calls get() on both providers, so each instance receives whatever
    // those providers supply at that moment.
    injectCatalogRepository(instance, catalogRepositoryProvider.get());
    injectConfigProvider(instance, configProvider.get());
  }

  /**
   * Writes the package-private field directly, which is why this class sits in the same package as
   * StepperCountListener.
   */
  public static void injectCatalogRepository(StepperCountListener instance,
                                             CatalogRepository catalogRepository) {
    instance.catalogRepository = catalogRepository;
  }

  public static void injectConfigProvider(StepperCountListener instance,
                                          ConfigProvider configProvider) {
    instance.configProvider = configProvider;
  }
}
