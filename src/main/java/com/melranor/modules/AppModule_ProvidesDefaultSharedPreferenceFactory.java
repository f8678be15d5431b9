/*
 * Implements Dagger's Factory for SharedPreferences by calling
 * AppModule.providesDefaultSharedPreference on every get(). It needs no providers and caches
 * nothing.
 */
package com.melranor.modules;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvidesDefaultSharedPreferenceFactory implements Factory<SharedPreferences> {
  private final AppModule module;

  public AppModule_ProvidesDefaultSharedPreferenceFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public SharedPreferences get() {
    // A null result throws a NullPointerException with this message instead of reaching the
    // caller.
    return Preconditions.checkNotNull(
        module.providesDefaultSharedPreference(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SharedPreferences> create(AppModule module) {
    return new AppModule_ProvidesDefaultSharedPreferenceFactory(module);
  }

  /**
   * Calls the module method directly, without the null check.
   */
  public static SharedPreferences proxyProvidesDefaultSharedPreference(AppModule instance) {
    return instance.providesDefaultSharedPreference();
  }
}
