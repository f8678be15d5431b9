/*
 * Makes a new NewsViewModel on each get, using the NewsRepository the provider returns at that
 * time; create only wraps the provider.
 */
package com.melranor.screens.news.components;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NewsViewModel_Factory implements Factory<NewsViewModel> {
  private final Provider<NewsRepository> repositoryProvider;

  public NewsViewModel_Factory(Provider<NewsRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public NewsViewModel get() {
    return new NewsViewModel(repositoryProvider.get());
  }

  public static Factory<NewsViewModel> create(Provider<NewsRepository> repositoryProvider) {
    return new NewsViewModel_Factory(repositoryProvider);
  }
}
