/*
 * Injects a FilterFragment's one field, the ConfigProvider, from a provider stored at creation.
 */
package com.melranor.screens.catalog;

import com.melranor.configModel.ConfigProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FilterFragment_MembersInjector implements MembersInjector<FilterFragment> {
  private final Provider<ConfigProvider> configProvider;

  public FilterFragment_MembersInjector(Provider<ConfigProvider> configProvider) {
    this.configProvider = configProvider;
  }

  public static MembersInjector<FilterFragment> create(Provider<ConfigProvider> configProvider) {
    return new FilterFragment_MembersInjector(configProvider);
  }

  @Override
  public void injectMembers(FilterFragment instance) {
    // Only the config is injected here; the router is read in onCreate, not injected.
    injectConfigProvider(instance, configProvider.get());
  }

  public static void injectConfigProvider(FilterFragment instance, ConfigProvider configProvider) {
    instance.configProvider = configProvider;
  }
}
