/*
 * Sets the ConfigProvider field on an AdditionalsStepper by writing a value taken from the given
 * Provider straight into the instance's configProvider field. injectMembers() fetches a fresh
 * value from the Provider on each call.
 */
package com.melranor.custom_views;

import com.melranor.configModel.ConfigProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AdditionalsStepper_MembersInjector implements MembersInjector<AdditionalsStepper> {
  private final Provider<ConfigProvider> configProvider;

  public AdditionalsStepper_MembersInjector(Provider<ConfigProvider> configProvider) {
    this.configProvider = configProvider;
  }

  public static MembersInjector<AdditionalsStepper> create(
      Provider<ConfigProvider> configProvider) {
    return new AdditionalsStepper_MembersInjector(configProvider);
  }

  @Override
  public void injectMembers(AdditionalsStepper instance) {
    injectConfigProvider(instance, configProvider.get());
  }

  public static void injectConfigProvider(AdditionalsStepper instance,
      ConfigProvider configProvider) {
    instance.configProvider = configProvider;
  }
}
