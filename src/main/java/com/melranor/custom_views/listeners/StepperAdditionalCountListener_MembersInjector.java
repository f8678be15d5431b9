/*
 * Fills the CatalogRepository field of StepperAdditionalCountListener. On each call, injectMembers
 * requests a value from the provider and passes it to the static setter, which assigns the
 * package-private field directly. The listener calls the application injector from init in its
 * constructor, so the repository is in place before onValueChange saves anything. create simply
 * wraps the constructor.
 */
package com.melranor.custom_views.listeners;

import com.melranor.screens.catalog.components.CatalogRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StepperAdditionalCountListener_MembersInjector implements MembersInjector<StepperAdditionalCountListener> {
  private final Provider<CatalogRepository> catalogRepositoryProvider;

  public StepperAdditionalCountListener_MembersInjector(
      Provider<CatalogRepository> catalogRepositoryProvider) {
    this.catalogRepositoryProvider = catalogRepositoryProvider;
  }

  public static MembersInjector<StepperAdditionalCountListener> create(
      Provider<CatalogRepository> catalogRepositoryProvider) {
    return new StepperAdditionalCountListener_MembersInjector(catalogRepositoryProvider);
  }

  @Override
  public void injectMembers(StepperAdditionalCountListener instance) {
    injectCatalogRepository(instance, catalogRepositoryProvider.get());
  }

  public static void injectCatalogRepository(StepperAdditionalCountListener instance,
      CatalogRepository catalogRepository) {
    instance.catalogRepository = catalogRepository;
  }
}
