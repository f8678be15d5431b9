/*
 * Implements Dagger's Factory for AppDatabase by calling AppModule.providesAppDataBase on every
 * get(). This class has no dependencies and caches nothing.
 */
package com.melranor.modules;

import com.melranor.AppDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvidesAppDataBaseFactory implements Factory<AppDatabase> {
  private final AppModule module;

  public AppModule_ProvidesAppDataBaseFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public AppDatabase get() {
    // A null result throws a NullPointerException with this message rather than being returned.
    return Preconditions.checkNotNull(
        module.providesAppDataBase(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AppDatabase> create(AppModule module) {
    return new AppModule_ProvidesAppDataBaseFactory(module);
  }

  public static AppDatabase proxyProvidesAppDataBase(AppModule instance) {
    return instance.providesAppDataBase();
  }
}
