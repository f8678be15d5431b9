/*
 * Creates SplashActivityViewModel in two steps. The constructor receives the main repository, the
 * catalog repository and the start use case, and then SplashActivityViewModel_MembersInjector sets
 * the config provider as a field.
 */
package com.melranor.activity.components;

import com.melranor.configModel.ConfigProvider;
import com.melranor.regionDetermination.StartUseCase;
import com.melranor.screens.catalog.components.CatalogRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SplashActivityViewModel_Factory implements Factory<SplashActivityViewModel> {
  private final Provider<MainActivityRepository> repositoryProvider;

  private final Provider<CatalogRepository> catalogRepositoryProvider;

  private final Provider<StartUseCase> startUseCaseProvider;

  private final Provider<ConfigProvider> configProvider;

  public SplashActivityViewModel_Factory(Provider<MainActivityRepository> repositoryProvider,
      Provider<CatalogRepository> catalogRepositoryProvider,
      Provider<StartUseCase> startUseCaseProvider, Provider<ConfigProvider> configProvider) {
    this.repositoryProvider = repositoryProvider;
    this.catalogRepositoryProvider = catalogRepositoryProvider;
    this.startUseCaseProvider = startUseCaseProvider;
    this.configProvider = configProvider;
  }

  /**
   * configProvider is set only after the constructor returns, so the view model's constructor
   * cannot rely on it; each call builds a new instance.
   */
  @Override
  public SplashActivityViewModel get() {
    SplashActivityViewModel instance = newSplashActivityViewModel(repositoryProvider.get(), catalogRepositoryProvider.get(), startUseCaseProvider.get());
    SplashActivityViewModel_MembersInjector.injectConfigProvider(instance, configProvider.get());
    return instance;
  }

  /**
   * Stores the four providers without resolving any of them.
   */
  public static Factory<SplashActivityViewModel> create(
      Provider<MainActivityRepository> repositoryProvider,
      Provider<CatalogRepository> catalogRepositoryProvider,
      Provider<StartUseCase> startUseCaseProvider, Provider<ConfigProvider> configProvider) {
    return new SplashActivityViewModel_Factory(repositoryProvider, catalogRepositoryProvider, startUseCaseProvider, configProvider);
  }

  /**
   * Plain constructor call that leaves out the config field; get uses it before the field is
   * injected, and any other caller must set configProvider itself.
   */
  public static SplashActivityViewModel newSplashActivityViewModel(
      MainActivityRepository repository, CatalogRepository catalogRepository,
      StartUseCase startUseCase) {
    return new SplashActivityViewModel(repository, catalogRepository, startUseCase);
  }
}
