/*
 * Dagger factory that builds a StartScreensViewModel from a ConfigProvider and a StartUseCase,
 * each taken from its own provider. create only wraps the two providers. Each get call builds a
 * new view model and asks both providers again.
 */
package com.melranor.screens.start.components;

import com.melranor.configModel.ConfigProvider;
import com.melranor.regionDetermination.StartUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StartScreensViewModel_Factory implements Factory<StartScreensViewModel> {
  private final Provider<ConfigProvider> configProvider;

  private final Provider<StartUseCase> startUseCaseProvider;

  public StartScreensViewModel_Factory(Provider<ConfigProvider> configProvider,
      Provider<StartUseCase> startUseCaseProvider) {
    this.configProvider = configProvider;
    this.startUseCaseProvider = startUseCaseProvider;
  }

  @Override
  public StartScreensViewModel get() {
    // Arguments follow the view model constructor's order: the config first, then the start use
    // case.
    return new StartScreensViewModel(configProvider.get(), startUseCaseProvider.get());
  }

  public static Factory<StartScreensViewModel> create(Provider<ConfigProvider> configProvider,
      Provider<StartUseCase> startUseCaseProvider) {
    return new StartScreensViewModel_Factory(configProvider, startUseCaseProvider);
  }
}
