/*
 * Implements Dagger's Factory for StartUseCase. get() takes a ConfigProvider and a KeyValueStorage
 * from their providers and passes them to ConfigModule.regionUseCase, which builds a new
 * StartUseCase each time. This class itself keeps no instance between calls.
 */
package com.melranor.modules;

import com.melranor.api.storage.KeyValueStorage;
import com.melranor.configModel.ConfigProvider;
import com.melranor.regionDetermination.StartUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ConfigModule_RegionUseCaseFactory implements Factory<StartUseCase> {
  private final ConfigModule module;

  private final Provider<ConfigProvider> configProvider;

  private final Provider<KeyValueStorage> keyValueStorageProvider;

  public ConfigModule_RegionUseCaseFactory(ConfigModule module,
      Provider<ConfigProvider> configProvider,
      Provider<KeyValueStorage> keyValueStorageProvider) {
    this.module = module;
    this.configProvider = configProvider;
    this.keyValueStorageProvider = keyValueStorageProvider;
  }

  @Override
  public StartUseCase get() {
    // The config provider is read before the key-value storage provider. A null from regionUseCase
    // throws a NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.regionUseCase(configProvider.get(), keyValueStorageProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<StartUseCase> create(ConfigModule module,
      Provider<ConfigProvider> configProvider,
      Provider<KeyValueStorage> keyValueStorageProvider) {
    return new ConfigModule_RegionUseCaseFactory(module, configProvider, keyValueStorageProvider);
  }

  /**
   * Calls regionUseCase directly with given objects, skipping the providers and the null check.
   */
  public static StartUseCase proxyRegionUseCase(ConfigModule instance,
      ConfigProvider configProvider, KeyValueStorage keyValueStorage) {
    return instance.regionUseCase(configProvider, keyValueStorage);
  }
}
