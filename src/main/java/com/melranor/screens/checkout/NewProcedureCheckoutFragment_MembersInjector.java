/*
 * Fills the injected fields of NewProcedureCheckoutFragment for Dagger. injectMembers asks each of
 * the three providers for a value, in the order view model factory, config, payment config, and
 * hands each value to a static setter. These setters can also be called on their own. Because they
 * assign the fragment's fields directly, those fields must stay reachable from this package.
 */
package com.melranor.screens.checkout;

import androidx.lifecycle.ViewModelProvider;

import com.melranor.configModel.ConfigProvider;
import com.melranor.configModel.PaymentConfigProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NewProcedureCheckoutFragment_MembersInjector implements MembersInjector<NewProcedureCheckoutFragment> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private final Provider<ConfigProvider> configProvider;

  private final Provider<PaymentConfigProvider> paymentConfigProvider;

  public NewProcedureCheckoutFragment_MembersInjector(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<ConfigProvider> configProvider,
      Provider<PaymentConfigProvider> paymentConfigProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.configProvider = configProvider;
    this.paymentConfigProvider = paymentConfigProvider;
  }

  /**
   * Static entry point that only wraps the three providers; nothing is fetched from them until
   * injectMembers runs.
   */
  public static MembersInjector<NewProcedureCheckoutFragment> create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<ConfigProvider> configProvider,
      Provider<PaymentConfigProvider> paymentConfigProvider) {
    return new NewProcedureCheckoutFragment_MembersInjector(viewModelFactoryProvider, configProvider, paymentConfigProvider);
  }

  @Override
  public void injectMembers(NewProcedureCheckoutFragment instance) {
    // Values are fetched from the providers at the moment of injection, not when this injector is
    // built.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectConfigProvider(instance, configProvider.get());
    injectPaymentConfigProvider(instance, paymentConfigProvider.get());
  }

  public static void injectViewModelFactory(NewProcedureCheckoutFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectConfigProvider(NewProcedureCheckoutFragment instance,
      ConfigProvider configProvider) {
    instance.configProvider = configProvider;
  }

  public static void injectPaymentConfigProvider(NewProcedureCheckoutFragment instance,
      PaymentConfigProvider paymentConfigProvider) {
    instance.paymentConfigProvider = paymentConfigProvider;
  }
}
