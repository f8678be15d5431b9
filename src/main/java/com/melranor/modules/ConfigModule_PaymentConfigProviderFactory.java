/*
 * Implements Dagger's Factory for PaymentConfigProvider. get() takes an Application and a Gson
 * from their providers and passes both to ConfigModule.paymentConfigProvider, which creates a new
 * PaymentConfigProvider on every call since this class caches nothing.
 */
package com.melranor.modules;

import android.app.Application;

import com.google.gson.Gson;
import com.melranor.configModel.PaymentConfigProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ConfigModule_PaymentConfigProviderFactory implements Factory<PaymentConfigProvider> {
  private final ConfigModule module;

  private final Provider<Application> applicationProvider;

  private final Provider<Gson> gsonProvider;

  public ConfigModule_PaymentConfigProviderFactory(ConfigModule module,
      Provider<Application> applicationProvider, Provider<Gson> gsonProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public PaymentConfigProvider get() {
    // The application provider is read before the Gson provider. A null result throws a
    // NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.paymentConfigProvider(applicationProvider.get(), gsonProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PaymentConfigProvider> create(ConfigModule module,
      Provider<Application> applicationProvider, Provider<Gson> gsonProvider) {
    return new ConfigModule_PaymentConfigProviderFactory(module, applicationProvider, gsonProvider);
  }

  /**
   * Direct call on given arguments, bypassing the providers and the null check.
   */
  public static PaymentConfigProvider proxyPaymentConfigProvider(ConfigModule instance,
      Application application, Gson gson) {
    return instance.paymentConfigProvider(application, gson);
  }
}
