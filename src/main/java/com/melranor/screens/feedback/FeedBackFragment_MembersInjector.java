/*
 * Fills two fields of an already constructed FeedBackFragment through Dagger: injectMembers pulls
 * a ViewModelProvider.Factory and a ConfigProvider from the held providers and hands each to a
 * static setter. The static setters can also be called directly with ready values. Because they
 * write the fields directly, both fields must be visible to this package rather than private.
 */
package com.melranor.screens.feedback;

import androidx.lifecycle.ViewModelProvider;

import com.melranor.configModel.ConfigProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FeedBackFragment_MembersInjector implements MembersInjector<FeedBackFragment> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private final Provider<ConfigProvider> configProvider;

  public FeedBackFragment_MembersInjector(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<ConfigProvider> configProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.configProvider = configProvider;
  }

  public static MembersInjector<FeedBackFragment> create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<ConfigProvider> configProvider) {
    return new FeedBackFragment_MembersInjector(viewModelFactoryProvider, configProvider);
  }

  @Override
  public void injectMembers(FeedBackFragment instance) {
    // Fields are set in declaration order, viewModelFactory first, and neither setter reads the
    // other field.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectConfigProvider(instance, configProvider.get());
  }

  public static void injectViewModelFactory(
      FeedBackFragment instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectConfigProvider(FeedBackFragment instance, ConfigProvider configProvider) {
    instance.configProvider = configProvider;
  }
}
