/*
 * Implements Dagger's Factory for KeyValueStorage by calling AppModule.providesKeyValueStorage on
 * each get(). It takes no providers and holds no instance.
 */
package com.melranor.modules;

import com.melranor.api.storage.KeyValueStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvidesKeyValueStorageFactory implements Factory<KeyValueStorage> {
  private final AppModule module;

  public AppModule_ProvidesKeyValueStorageFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public KeyValueStorage get() {
    // A null result is rejected with a NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        module.providesKeyValueStorage(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<KeyValueStorage> create(AppModule module) {
    return new AppModule_ProvidesKeyValueStorageFactory(module);
  }

  /**
   * Calls the module method directly, without the null check.
   */
  public static KeyValueStorage proxyProvidesKeyValueStorage(AppModule instance) {
    return instance.providesKeyValueStorage();
  }
}
