/*
 * Dagger factory for SearchUseCase, which has no dependencies.
 */
package com.melranor.screens;

import dagger.internal.Factory;

public final class SearchUseCase_Factory implements Factory<SearchUseCase> {
  /**
   * One shared factory instance is enough, yet every get still builds a new SearchUseCase.
   */
  private static final SearchUseCase_Factory INSTANCE = new SearchUseCase_Factory();

  @Override
  public SearchUseCase get() {
    return new SearchUseCase();
  }

  public static Factory<SearchUseCase> create() {
    return INSTANCE;
  }
}
