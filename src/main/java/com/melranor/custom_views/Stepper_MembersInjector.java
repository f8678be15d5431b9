/*
 * Dagger members injector. On each injectMembers call it asks the provider for a ConfigProvider
 * and assigns it directly to the Stepper's configProvider field. Because the assignment is direct,
 * that field must be visible from this package. The static injectConfigProvider lets other
 * generated code set the field without a Provider.
 */
package com.melranor.custom_views;

import com.melranor.configModel.ConfigProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets Stepper.configProvider.
 */
public final class Stepper_MembersInjector implements MembersInjector<Stepper> {
  private final Provider<ConfigProvider> configProvider;

  public Stepper_MembersInjector(Provider<ConfigProvider> configProvider) {
    this.configProvider = configProvider;
  }

  public static MembersInjector<Stepper> create(Provider<ConfigProvider> configProvider) {
    return new Stepper_MembersInjector(configProvider);
  }

  @Override
  public void injectMembers(Stepper instance) {
    injectConfigProvider(instance, configProvider.get());
  }

  public static void injectConfigProvider(Stepper instance, ConfigProvider configProvider) {
    instance.configProvider = configProvider;
  }
}
