/*
 * Assembles a CheckoutViewModel in two stages: four providers feed its constructor, then the
 * payment config provider is set on the new instance through CheckoutViewModel_MembersInjector
 * before it is returned. The static create method builds the factory from five providers. The
 * static newCheckoutViewModel method runs the constructor on its own, so it skips the payment
 * config step.
 */
package com.melranor.screens.checkout.components;

import com.melranor.configModel.ConfigProvider;
import com.melranor.configModel.PaymentConfigProvider;
import com.melranor.screens.account.components.AccountRepository;
import com.melranor.screens.catalog.components.CatalogRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CheckoutViewModel_Factory implements Factory<CheckoutViewModel> {
  /**
   * Only the providers are stored, not their values, so each one is queried only when get() runs.
   */
  private final Provider<CheckoutRepository> repositoryProvider;

  private final Provider<AccountRepository> accountRepositoryProvider;

  private final Provider<CatalogRepository> catalogRepositoryProvider;

  private final Provider<ConfigProvider> configProvider;

  private final Provider<PaymentConfigProvider> paymentConfigProvider;

  public CheckoutViewModel_Factory(
      Provider<CheckoutRepository> repositoryProvider,
      Provider<AccountRepository> accountRepositoryProvider,
      Provider<CatalogRepository> catalogRepositoryProvider,
      Provider<ConfigProvider> configProvider,
      Provider<PaymentConfigProvider> paymentConfigProvider) {
    this.repositoryProvider = repositoryProvider;
    this.accountRepositoryProvider = accountRepositoryProvider;
    this.catalogRepositoryProvider = catalogRepositoryProvider;
    this.configProvider = configProvider;
    this.paymentConfigProvider = paymentConfigProvider;
  }

  @Override
  public CheckoutViewModel get() {
    // The constructor takes four of the five dependencies; the payment config is a field on the
    // view model, so it is assigned afterwards.
    CheckoutViewModel instance =
        newCheckoutViewModel(
            repositoryProvider.get(),
            accountRepositoryProvider.get(),
            catalogRepositoryProvider.get(),
            configProvider.get());
    // Runs before the instance is returned, so a caller of get() always receives a view model
    // whose payment config field has been assigned.
    CheckoutViewModel_MembersInjector.injectPaymentConfigProvider(
        instance, paymentConfigProvider.get());
    return instance;
  }

  public static Factory<CheckoutViewModel> create(
      Provider<CheckoutRepository> repositoryProvider,
      Provider<AccountRepository> accountRepositoryProvider,
      Provider<CatalogRepository> catalogRepositoryProvider,
      Provider<ConfigProvider> configProvider,
      Provider<PaymentConfigProvider> paymentConfigProvider) {
    return new CheckoutViewModel_Factory(
        repositoryProvider,
        accountRepositoryProvider,
        catalogRepositoryProvider,
        configProvider,
        paymentConfigProvider);
  }

  /** Proxies {@link CheckoutViewModel#CheckoutViewModel} */
  public static CheckoutViewModel newCheckoutViewModel(
      CheckoutRepository repository,
      AccountRepository accountRepository,
      CatalogRepository catalogRepository,
      ConfigProvider configProvider) {
    // Callers that build the view model here get only constructor injection; they must set
    // paymentConfigProvider themselves, as get() does.
    return new CheckoutViewModel(repository, accountRepository, catalogRepository, configProvider);
  }
}
