/*
 * Sets the paymentConfigProvider field of a CheckoutViewModel, either from the held provider
 * through injectMembers or directly through the static injectPaymentConfigProvider, which
 * CheckoutViewModel_Factory calls right after construction.
 */
package com.melranor.screens.checkout.components;

import com.melranor.configModel.PaymentConfigProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CheckoutViewModel_MembersInjector implements MembersInjector<CheckoutViewModel> {
  private final Provider<PaymentConfigProvider> paymentConfigProvider;

  public CheckoutViewModel_MembersInjector(Provider<PaymentConfigProvider> paymentConfigProvider) {
    this.paymentConfigProvider = paymentConfigProvider;
  }

  public static MembersInjector<CheckoutViewModel> create(
      Provider<PaymentConfigProvider> paymentConfigProvider) {
    return new CheckoutViewModel_MembersInjector(paymentConfigProvider);
  }

  @Override
  public void injectMembers(CheckoutViewModel instance) {
    injectPaymentConfigProvider(instance, paymentConfigProvider.get());
  }

  public static void injectPaymentConfigProvider(
      CheckoutViewModel instance, PaymentConfigProvider paymentConfigProvider) {
    // Writes the field directly, so it must stay visible to this package; passing null replaces
    // any earlier value.
    instance.paymentConfigProvider = paymentConfigProvider;
  }
}
