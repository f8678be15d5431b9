/*
 * Fills the three dependency fields of a RegionClickListener: the main activity repository, the
 * catalog repository and the StartUseCase. create stores one provider per field. injectMembers
 * requests a value from each in that order and passes it to a static setter that writes the
 * listener field directly. Each setter can also be used on its own when the value is already
 * available.
 */
package com.melranor.screens.region;

import com.melranor.activity.components.MainActivityRepository;
import com.melranor.regionDetermination.StartUseCase;
import com.melranor.screens.catalog.components.CatalogRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RegionClickListener_MembersInjector implements MembersInjector<RegionClickListener> {
  private final Provider<MainActivityRepository> repositoryProvider;

  private final Provider<CatalogRepository> catalogRepositoryProvider;

  private final Provider<StartUseCase> startUseCaseProvider;

  public RegionClickListener_MembersInjector(Provider<MainActivityRepository> repositoryProvider,
      Provider<CatalogRepository> catalogRepositoryProvider,
      Provider<StartUseCase> startUseCaseProvider) {
    this.repositoryProvider = repositoryProvider;
    this.catalogRepositoryProvider = catalogRepositoryProvider;
    this.startUseCaseProvider = startUseCaseProvider;
  }

  public static MembersInjector<RegionClickListener> create(
      Provider<MainActivityRepository> repositoryProvider,
      Provider<CatalogRepository> catalogRepositoryProvider,
      Provider<StartUseCase> startUseCaseProvider) {
    return new RegionClickListener_MembersInjector(repositoryProvider, catalogRepositoryProvider, startUseCaseProvider);
  }

  @Override
  public void injectMembers(RegionClickListener instance) {
    // Values are fetched one at a time; if a later provider throws, the fields set before it stay
    // set and the rest keep whatever they held before.
    injectRepository(instance, repositoryProvider.get());
    injectCatalogRepository(instance, catalogRepositoryProvider.get());
    injectStartUseCase(instance, startUseCaseProvider.get());
  }

  public static void injectRepository(RegionClickListener instance,
      MainActivityRepository repository) {
    instance.repository = repository;
  }

  public static void injectCatalogRepository(RegionClickListener instance,
      CatalogRepository catalogRepository) {
    instance.catalogRepository = catalogRepository;
  }

  public static void injectStartUseCase(RegionClickListener instance, StartUseCase startUseCase) {
    instance.startUseCase = startUseCase;
  }
}
