/*
 * Adapts AppModule.providesApplication to Dagger's Factory. get asks the module on every call and
 * throws NullPointerException if it returns null, while proxyProvidesApplication returns the
 * module's value with no such check.
 */
package com.melranor.modules;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the Application the module was built with.
 */
public final class AppModule_ProvidesApplicationFactory implements Factory<Application> {
  private final AppModule module;

  public AppModule_ProvidesApplicationFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Application get() {
    return Preconditions.checkNotNull(
        module.providesApplication(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Application> create(AppModule module) {
    return new AppModule_ProvidesApplicationFactory(module);
  }

  public static Application proxyProvidesApplication(AppModule instance) {
    return instance.providesApplication();
  }
}
