/*
 * Supplies FeedbackViewModel instances to Dagger, taking a FeedbackRepository from the held
 * provider each time get() runs.
 */
package com.melranor.screens.feedback.components;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FeedbackViewModel_Factory implements Factory<FeedbackViewModel> {
  private final Provider<FeedbackRepository> repositoryProvider;

  public FeedbackViewModel_Factory(Provider<FeedbackRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public FeedbackViewModel get() {
    // A new view model is built per call; whether the repository is shared is up to the provider
    // given to create().
    return new FeedbackViewModel(repositoryProvider.get());
  }

  public static Factory<FeedbackViewModel> create(Provider<FeedbackRepository> repositoryProvider) {
    return new FeedbackViewModel_Factory(repositoryProvider);
  }
}
