/*
 * Dagger factory for NewsRepository: create returns one shared factory, and each get call builds a
 * new repository.
 */
package com.melranor.screens.news.components;

import dagger.internal.Factory;

public final class NewsRepository_Factory implements Factory<NewsRepository> {
  private static final NewsRepository_Factory INSTANCE = new NewsRepository_Factory();

  @Override
  public NewsRepository get() {
    return new NewsRepository();
  }

  public static Factory<NewsRepository> create() {
    return INSTANCE;
  }
}
