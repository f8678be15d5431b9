/*
 * Dagger factory whose create() returns one shared stateless instance; each get() builds a fresh
 * WebViewModel.
 */
package com.melranor.screens.web.components;

import dagger.internal.Factory;

public final class WebViewModel_Factory implements Factory<WebViewModel> {
  private static final WebViewModel_Factory INSTANCE = new WebViewModel_Factory();

  @Override
  public WebViewModel get() {
    return new WebViewModel();
  }

  public static Factory<WebViewModel> create() {
    return INSTANCE;
  }
}
