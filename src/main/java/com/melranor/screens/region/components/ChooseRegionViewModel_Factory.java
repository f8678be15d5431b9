/*
 * Builds ChooseRegionViewModel instances for Dagger. The repository provider passed to create is
 * kept, and every get asks it for a MainActivityRepository and passes that to a new view model.
 * Each call therefore yields a separate view model, which may share one repository if the provider
 * returns the same instance.
 */
package com.melranor.screens.region.components;

import com.melranor.activity.components.MainActivityRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChooseRegionViewModel_Factory implements Factory<ChooseRegionViewModel> {
  private final Provider<MainActivityRepository> repositoryProvider;

  public ChooseRegionViewModel_Factory(Provider<MainActivityRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ChooseRegionViewModel get() {
    return new ChooseRegionViewModel(repositoryProvider.get());
  }

  public static Factory<ChooseRegionViewModel> create(
      Provider<MainActivityRepository> repositoryProvider) {
    return new ChooseRegionViewModel_Factory(repositoryProvider);
  }
}
