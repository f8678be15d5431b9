/*
 * Assembles the app's object graph and fills the injectable fields of its application, activities,
 * fragments, custom views, click listeners, broadcast receiver and worker. Builder gathers four
 * module instances, supplying defaults for every module except AppModule, and build hands them to
 * the private constructor, which runs initialize once to turn module methods and class factories
 * into providers, each created after the providers it consumes. Services, DAOs and repositories
 * sit behind DoubleCheck, so one instance per injector is shared by every consumer. View-model
 * providers stay unwrapped and are gathered into a class-keyed map that backs a single cached
 * AppViewModuleFactory. Each public inject overload passes its target to a private helper that
 * reads the needed values from these providers and writes them through the matching
 * members-injector calls.
 */
package com.melranor.modules;

import android.app.Application;
import android.content.SharedPreferences;

import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.melranor.AppDatabase;
import com.melranor.AppViewModuleFactory;
import com.melranor.AppViewModuleFactory_Factory;
import com.melranor.ReferenceApplication;
import com.melranor.ReferenceApplication_MembersInjector;
import com.melranor.actions.ItemActionClickListener;
import com.melranor.actions.ItemActionClickListener_MembersInjector;
import com.melranor.activity.MainActivity;
import com.melranor.activity.MainActivity_MembersInjector;
import com.melranor.activity.SplashActivity;
import com.melranor.activity.SplashActivity_MembersInjector;
import com.melranor.activity.components.ApplicationDao;
import com.melranor.activity.components.MainActivityRepository;
import com.melranor.activity.components.MainActivityRepository_Factory;
import com.melranor.activity.components.MainActivityViewModel;
import com.melranor.activity.components.MainActivityViewModel_Factory;
import com.melranor.activity.components.SplashActivityViewModel;
import com.melranor.activity.components.SplashActivityViewModel_Factory;
import com.melranor.api.ApiClient;
import com.melranor.api.storage.KeyValueStorage;
import com.melranor.configModel.ConfigProvider;
import com.melranor.configModel.PaymentConfigProvider;
import com.melranor.custom_views.AdditionalsStepper;
import com.melranor.custom_views.AdditionalsStepper_MembersInjector;
import com.melranor.custom_views.Stepper;
import com.melranor.custom_views.Stepper_MembersInjector;
import com.melranor.custom_views.listeners.DeleteClickListener;
import com.melranor.custom_views.listeners.DeleteClickListener_MembersInjector;
import com.melranor.custom_views.listeners.FavSnackBarClickListener;
import com.melranor.custom_views.listeners.FavSnackBarClickListener_MembersInjector;
import com.melranor.custom_views.listeners.FavouriteClickListener;
import com.melranor.custom_views.listeners.FavouriteClickListener_MembersInjector;
import com.melranor.custom_views.listeners.ProductSnackBarListener;
import com.melranor.custom_views.listeners.ProductSnackBarListener_MembersInjector;
import com.melranor.custom_views.listeners.StepperAdditionalCountListener;
import com.melranor.custom_views.listeners.StepperAdditionalCountListener_MembersInjector;
import com.melranor.custom_views.listeners.StepperCountListener;
import com.melranor.custom_views.listeners.StepperCountListener_MembersInjector;
import com.melranor.push_logic.CampaignReceiver;
import com.melranor.push_logic.CampaignReceiver_MembersInjector;
import com.melranor.push_logic.ProfileUpdateWorker;
import com.melranor.push_logic.ProfileUpdateWorker_MembersInjector;
import com.melranor.regionDetermination.StartUseCase;
import com.melranor.screens.SearchUseCase_Factory;
import com.melranor.screens.account.FieldCheckFragment;
import com.melranor.screens.account.FieldCheckFragment_MembersInjector;
import com.melranor.screens.account.LoginFragment;
import com.melranor.screens.account.LoginFragment_MembersInjector;
import com.melranor.screens.account.PasswordRecoveryFragment;
import com.melranor.screens.account.PasswordRecoveryFragment_MembersInjector;
import com.melranor.screens.account.ProfileFragment;
import com.melranor.screens.account.ProfileFragment_MembersInjector;
import com.melranor.screens.account.RegistrationFragment;
import com.melranor.screens.account.RegistrationFragment_MembersInjector;
import com.melranor.screens.account.VerificationFragment;
import com.melranor.screens.account.VerificationFragment_MembersInjector;
import com.melranor.screens.account.components.AccountDao;
import com.melranor.screens.account.components.AccountRepository;
import com.melranor.screens.account.components.AccountRepository_Factory;
import com.melranor.screens.account.components.LoginViewModel;
import com.melranor.screens.account.components.LoginViewModel_Factory;
import com.melranor.screens.account.components.PasswordRecoveryViewModel;
import com.melranor.screens.account.components.PasswordRecoveryViewModel_Factory;
import com.melranor.screens.account.components.ProfileViewModel;
import com.melranor.screens.account.components.ProfileViewModel_Factory;
import com.melranor.screens.account.components.RegistrationViewModel;
import com.melranor.screens.account.components.RegistrationViewModel_Factory;
import com.melranor.screens.cart.CartFragment;
import com.melranor.screens.cart.CartFragment_MembersInjector;
import com.melranor.screens.cart.components.CartViewModel;
import com.melranor.screens.cart.components.CartViewModel_Factory;
import com.melranor.screens.catalog.CatalogFragment;
import com.melranor.screens.catalog.CatalogFragment_MembersInjector;
import com.melranor.screens.catalog.FilterFragment;
import com.melranor.screens.catalog.FilterFragment_MembersInjector;
import com.melranor.screens.catalog.components.CatalogRepository;
import com.melranor.screens.catalog.components.CatalogRepository_Factory;
import com.melranor.screens.catalog.components.CatalogViewModel;
import com.melranor.screens.catalog.components.CatalogViewModel_Factory;
import com.melranor.screens.checkout.NewProcedureCheckoutFragment;
import com.melranor.screens.checkout.NewProcedureCheckoutFragment_MembersInjector;
import com.melranor.screens.checkout.OrderSuccessFragment;
import com.melranor.screens.checkout.OrderSuccessFragment_MembersInjector;
import com.melranor.screens.checkout.components.CheckoutRepository;
import com.melranor.screens.checkout.components.CheckoutRepository_Factory;
import com.melranor.screens.checkout.components.CheckoutViewModel;
import com.melranor.screens.checkout.components.CheckoutViewModel_Factory;
import com.melranor.screens.checkout.components.OrderSuccessViewModel;
import com.melranor.screens.checkout.components.OrderSuccessViewModel_Factory;
import com.melranor.screens.favourites.FavouritesFragment;
import com.melranor.screens.favourites.FavouritesFragment_MembersInjector;
import com.melranor.screens.favourites.components.FavouritesViewModel;
import com.melranor.screens.favourites.components.FavouritesViewModel_Factory;
import com.melranor.screens.feedback.FeedBackFragment;
import com.melranor.screens.feedback.FeedBackFragment_MembersInjector;
import com.melranor.screens.feedback.components.FeedbackRepository;
import com.melranor.screens.feedback.components.FeedbackRepository_Factory;
import com.melranor.screens.feedback.components.FeedbackViewModel;
import com.melranor.screens.feedback.components.FeedbackViewModel_Factory;
import com.melranor.screens.history.common.OrderFragment;
import com.melranor.screens.history.common.OrderFragment_MembersInjector;
import com.melranor.screens.history.common.components.OrderViewModel;
import com.melranor.screens.history.common.components.OrderViewModel_Factory;
import com.melranor.screens.history.list.OrdersListFragment;
import com.melranor.screens.history.list.OrdersListFragment_MembersInjector;
import com.melranor.screens.history.list.components.OrdersListViewModel;
import com.melranor.screens.history.list.components.OrdersListViewModel_Factory;
import com.melranor.screens.history.list.components.OrdersRepository;
import com.melranor.screens.history.list.components.OrdersRepository_Factory;
import com.melranor.screens.main.CardsSliderFragment;
import com.melranor.screens.main.CardsSliderFragment_MembersInjector;
import com.melranor.screens.main.LaunchFragment;
import com.melranor.screens.main.LaunchFragment_MembersInjector;
import com.melranor.screens.main.components.CardsSliderViewModel;
import com.melranor.screens.main.components.CardsSliderViewModel_Factory;
import com.melranor.screens.main.components.MainRepository;
import com.melranor.screens.main.components.MainRepository_Factory;
import com.melranor.screens.main.components.MainViewModel;
import com.melranor.screens.main.components.MainViewModel_Factory;
import com.melranor.screens.menu.MenuFragment;
import com.melranor.screens.menu.MenuFragment_MembersInjector;
import com.melranor.screens.menu.components.MenuViewModel;
import com.melranor.screens.menu.components.MenuViewModel_Factory;
import com.melranor.screens.news.NewsDetailFragment;
import com.melranor.screens.news.NewsDetailFragment_MembersInjector;
import com.melranor.screens.news.NewsFragment;
import com.melranor.screens.news.NewsFragment_MembersInjector;
import com.melranor.screens.news.components.NewsRepository;
import com.melranor.screens.news.components.NewsRepository_Factory;
import com.melranor.screens.news.components.NewsViewModel;
import com.melranor.screens.news.components.NewsViewModel_Factory;
import com.melranor.screens.points.AddressPointsFragment;
import com.melranor.screens.points.AddressPointsFragment_MembersInjector;
import com.melranor.screens.points.ListPointFragment;
import com.melranor.screens.points.ListPointFragment_MembersInjector;
import com.melranor.screens.points.MapPointFragment;
import com.melranor.screens.points.MapPointFragment_MembersInjector;
import com.melranor.screens.points.PointFragment;
import com.melranor.screens.points.PointFragment_MembersInjector;
import com.melranor.screens.points.components.AddressPointRepository;
import com.melranor.screens.points.components.AddressPointRepository_Factory;
import com.melranor.screens.points.components.ListPointViewModel;
import com.melranor.screens.points.components.ListPointViewModel_Factory;
import com.melranor.screens.points.components.MapPointViewModel;
import com.melranor.screens.points.components.MapPointViewModel_Factory;
import com.melranor.screens.points.components.PointViewModel;
import com.melranor.screens.points.components.PointViewModel_Factory;
import com.melranor.screens.postform.PostFormFragment;
import com.melranor.screens.postform.PostFormFragment_MembersInjector;
import com.melranor.screens.postform.components.PostFormRepository;
import com.melranor.screens.postform.components.PostFormRepository_Factory;
import com.melranor.screens.postform.components.PostFormViewModel;
import com.melranor.screens.postform.components.PostFormViewModel_Factory;
import com.melranor.screens.product.PhotoGalleryFragment;
import com.melranor.screens.product.PhotoGalleryFragment_MembersInjector;
import com.melranor.screens.product.ProductFragment;
import com.melranor.screens.product.ProductFragment_MembersInjector;
import com.melranor.screens.product.ProductsNavigationFragment;
import com.melranor.screens.product.ProductsNavigationFragment_MembersInjector;
import com.melranor.screens.product.additionals.AdditionalCheckboxListener;
import com.melranor.screens.product.additionals.AdditionalCheckboxListener_MembersInjector;
import com.melranor.screens.product.additionals.AdditionalsRadioGroupListener;
import com.melranor.screens.product.additionals.AdditionalsRadioGroupListener_MembersInjector;
import com.melranor.screens.product.components.ProductDao;
import com.melranor.screens.product.components.ProductNavigationViewModel;
import com.melranor.screens.product.components.ProductNavigationViewModel_Factory;
import com.melranor.screens.product.components.ProductRepository;
import com.melranor.screens.product.components.ProductRepository_Factory;
import com.melranor.screens.product.components.ProductViewModel;
import com.melranor.screens.product.components.ProductViewModel_Factory;
import com.melranor.screens.promo.PromoPageFragment;
import com.melranor.screens.promo.PromoPageFragment_MembersInjector;
import com.melranor.screens.region.ChooseRegionFragment;
import com.melranor.screens.region.ChooseRegionFragment_MembersInjector;
import com.melranor.screens.region.RegionClickListener;
import com.melranor.screens.region.RegionClickListener_MembersInjector;
import com.melranor.screens.region.RegionPickerFragment;
import com.melranor.screens.region.RegionPickerFragment_MembersInjector;
import com.melranor.screens.region.components.ChooseRegionViewModel;
import com.melranor.screens.region.components.ChooseRegionViewModel_Factory;
import com.melranor.screens.region.components.RegionPickerViewModel;
import com.melranor.screens.region.components.RegionPickerViewModel_Factory;
import com.melranor.screens.search.components.SearchDao;
import com.melranor.screens.start.StartScreensFragment;
import com.melranor.screens.start.StartScreensFragment_MembersInjector;
import com.melranor.screens.start.components.StartScreensViewModel;
import com.melranor.screens.start.components.StartScreensViewModel_Factory;
import com.melranor.screens.web.WebStaticFragment;
import com.melranor.screens.web.WebStaticFragment_MembersInjector;
import com.melranor.screens.web.components.WebViewModel;
import com.melranor.screens.web.components.WebViewModel_Factory;
import com.melranor.utils.app_info.ApplicationInfo;
import com.melranor.utils.cache.ShopCache;
import com.melranor.utils.check_providers.InstagramCheckProvider;

import dagger.internal.DoubleCheck;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

/**
 * Implements Injector with one inject overload per target type. An instance can only come from
 * Builder.build because the constructor is private. Every provider field is assigned once in
 * initialize and never reassigned, so all later inject calls on the same injector share one set of
 * providers and one set of cached objects.
 */
public final class DaggerInjector implements Injector {
  /**
   * Cached Gson passed to both the ConfigProvider and PaymentConfigProvider factories and injected
   * into ReferenceApplication, so all three receive the same Gson object from this provider.
   */
  private Provider<Gson> provideGsonProvider;

  /**
   * Cached ApiClient whose only consumer in this component is the ShopCache provider; no inject
   * helper reads it directly.
   */
  private Provider<ApiClient> providesAPIProvider;

  /**
   * Cached ShopCache built over the cached ApiClient provider; ReferenceApplication is the only
   * target that receives it.
   */
  private Provider<ShopCache> providesCacheProvider;

  /**
   * Application supplied by AppModule; it feeds the ConfigProvider, ApplicationInfo and
   * PaymentConfigProvider factories.
   */
  private Provider<Application> providesApplicationProvider;

  /**
   * Cached ConfigProvider, the most widely shared value here. It feeds ApplicationInfo,
   * StartUseCase, the catalog, main-activity and orders repositories and several view models. It
   * is also written directly into many fragments, listeners and custom views, so they all see the
   * same configuration object.
   */
  private Provider<ConfigProvider> configProvider;

  /**
   * Cached ApplicationInfo derived from the Application and ConfigProvider providers; only
   * ReferenceApplication receives it.
   */
  private Provider<ApplicationInfo> provideInfoProvider;

  /**
   * Cached AppDatabase. The ProductDao, AccountDao, SearchDao and ApplicationDao providers are
   * each built over this one provider, so any database they draw from it is the same instance.
   */
  private Provider<AppDatabase> providesAppDataBaseProvider;

  /**
   * Holds a ProductDao shared through its cache by MainRepository, CatalogRepository,
   * MainActivityRepository and CheckoutRepository.
   */
  private Provider<ProductDao> providesCartDaoProvider;

  /**
   * Cached MainRepository built only over the ProductDao provider; MainViewModel is its sole
   * consumer.
   */
  private Provider<MainRepository> mainRepositoryProvider;

  /**
   * Cached AccountDao consumed by AccountRepository and MainActivityRepository.
   */
  private Provider<AccountDao> provideAccountDaoProvider;

  /**
   * Cached AccountRepository shared by the main, menu, registration, profile, login,
   * main-activity, checkout, password-recovery and cards-slider view models and written directly
   * into ProfileUpdateWorker.
   */
  private Provider<AccountRepository> accountRepositoryProvider;

  /**
   * Not wrapped in DoubleCheck, so this component keeps no cached MainViewModel. The same holds
   * for every view-model provider field below; caching, if any, is left to whatever asks the
   * view-model factory.
   */
  private Provider<MainViewModel> mainViewModelProvider;

  /**
   * Cached SearchDao whose only consumer is CatalogRepository.
   */
  private Provider<SearchDao> provideSearchDaoProvider;

  /**
   * Cached CatalogRepository combining the product and search DAOs with configuration. It has the
   * most consumers in the file: eleven view models plus the stepper, favourite, snackbar, delete,
   * item-action, region and additionals listeners, all holding the same instance.
   */
  private Provider<CatalogRepository> catalogRepositoryProvider;

  private Provider<CatalogViewModel> catalogViewModelProvider;

  /**
   * Cached ApplicationDao shared by MainActivityRepository and AddressPointRepository.
   */
  private Provider<ApplicationDao> provideApplicationDaoProvider;

  /**
   * Cached MainActivityRepository built over the application, product and account DAOs plus
   * configuration. The menu, main-activity, splash and choose-region view models and
   * RegionClickListener all receive it.
   */
  private Provider<MainActivityRepository> mainActivityRepositoryProvider;

  private Provider<MenuViewModel> menuViewModelProvider;

  private Provider<CartViewModel> cartViewModelProvider;

  /**
   * Cached ProductRepository with no dependencies. Caching makes ProductViewModel and
   * ProductNavigationViewModel share one instance.
   */
  private Provider<ProductRepository> productRepositoryProvider;

  private Provider<ProductViewModel> productViewModelProvider;

  private Provider<FavouritesViewModel> favouritesViewModelProvider;

  /**
   * Cached NewsRepository with no dependencies; NewsViewModel is its only consumer.
   */
  private Provider<NewsRepository> newsRepositoryProvider;

  private Provider<NewsViewModel> newsViewModelProvider;

  /**
   * Cached KeyValueStorage from AppModule, used by StartUseCase and written directly into
   * ProfileFragment, so both work on the same storage object.
   */
  private Provider<KeyValueStorage> providesKeyValueStorageProvider;

  /**
   * Cached StartUseCase combining configuration with key-value storage. It is shared by the
   * registration, profile, login, main-activity, splash and start-screens view models and injected
   * directly into RegionClickListener and ChooseRegionFragment.
   */
  private Provider<StartUseCase> regionUseCaseProvider;

  private Provider<RegistrationViewModel> registrationViewModelProvider;

  private Provider<ProfileViewModel> profileViewModelProvider;

  private Provider<LoginViewModel> loginViewModelProvider;

  private Provider<MainActivityViewModel> mainActivityViewModelProvider;

  /**
   * Cached AddressPointRepository over the ApplicationDao. The list, map and point view models and
   * AddressPointsFragment all receive this one instance.
   */
  private Provider<AddressPointRepository> addressPointRepositoryProvider;

  private Provider<ListPointViewModel> listPointViewModelProvider;

  private Provider<MapPointViewModel> mapPointViewModelProvider;

  /**
   * Cached OrdersRepository that depends only on configuration.
   */
  private Provider<OrdersRepository> ordersRepositoryProvider;

  private Provider<OrdersListViewModel> ordersListViewModelProvider;

  /**
   * Cached CheckoutRepository built over the ProductDao provider.
   */
  private Provider<CheckoutRepository> checkoutRepositoryProvider;

  /**
   * Cached PaymentConfigProvider built from the same Application and Gson providers as
   * ConfigProvider. CheckoutViewModel and NewProcedureCheckoutFragment are its only consumers.
   */
  private Provider<PaymentConfigProvider> paymentConfigProvider;

  private Provider<CheckoutViewModel> checkoutViewModelProvider;

  private Provider<OrderViewModel> orderViewModelProvider;

  /**
   * Cached FeedbackRepository with no dependencies, consumed only by FeedbackViewModel.
   */
  private Provider<FeedbackRepository> feedbackRepositoryProvider;

  private Provider<FeedbackViewModel> feedbackViewModelProvider;

  /**
   * Cached PostFormRepository with no dependencies, consumed only by PostFormViewModel.
   */
  private Provider<PostFormRepository> postFormRepositoryProvider;

  private Provider<PostFormViewModel> postFormViewModelProvider;

  private Provider<PasswordRecoveryViewModel> passwordRecoveryViewModelProvider;

  private Provider<SplashActivityViewModel> splashActivityViewModelProvider;

  private Provider<ProductNavigationViewModel> productNavigationViewModelProvider;

  private Provider<PointViewModel> pointViewModelProvider;

  private Provider<OrderSuccessViewModel> orderSuccessViewModelProvider;

  private Provider<CardsSliderViewModel> cardsSliderViewModelProvider;

  private Provider<StartScreensViewModel> startScreensViewModelProvider;

  private Provider<ChooseRegionViewModel> chooseRegionViewModelProvider;

  /**
   * Provider of a map with exactly 28 entries, one per ViewModel class that AppViewModuleFactory
   * can serve. A class missing from this map has no provider anywhere in this component.
   */
  private Provider<
          Map<Class<? extends ViewModel>, Provider<ViewModel>>>
      mapOfClassOfAndProviderOfViewModelProvider;

  /**
   * Cached AppViewModuleFactory, so every activity and fragment that asks for a view-model factory
   * receives the same factory object.
   */
  private Provider<AppViewModuleFactory> appViewModuleFactoryProvider;

  /**
   * Cached default SharedPreferences from AppModule. Its only consumer is CampaignReceiver, and it
   * reaches it only through a Lazy.
   */
  private Provider<SharedPreferences> providesDefaultSharedPreferenceProvider;

  /**
   * Only Builder.build calls this, and it does so after making sure every module field that
   * initialize reads is non-null.
   */
  private DaggerInjector(Builder builder) {
    initialize(builder);
  }

  /**
   * Returns a fresh builder with no modules set. AppModule must be supplied before build; the
   * other three modules may be left to their defaults.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Runs once per injector, and the statement order is a dependency order. Each create call takes
   * provider fields by value, so a field read before it is assigned would be passed as null. For
   * example, configProvider needs providesApplicationProvider and provideGsonProvider, both
   * assigned above it. The unchecked warning suppressed here comes from the raw Provider casts in
   * the view-model map.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // DoubleCheck.provider wraps a factory so that the first get creates the value and every later
    // get, from any thread, returns that same instance. Wrapping creates nothing by itself; the
    // graph stays unbuilt until some inject helper or view-model factory calls get.
    this.provideGsonProvider = DoubleCheck.provider(NetModule_ProvideGsonFactory.create(builder.netModule));
    this.providesAPIProvider = DoubleCheck.provider(NetModule_ProvidesAPIFactory.create(builder.netModule));
    // ShopCache receives the already wrapped ApiClient provider rather than the raw factory, so
    // the ApiClient it sees is the injector's shared one.
    this.providesCacheProvider = DoubleCheck.provider(ShopModule_ProvidesCacheFactory.create(builder.shopModule, providesAPIProvider));
    this.providesApplicationProvider = DoubleCheck.provider(AppModule_ProvidesApplicationFactory.create(builder.appModule));
    // ConfigProvider and, further down, PaymentConfigProvider are built from the same two cached
    // providers for Application and Gson.
    this.configProvider = DoubleCheck.provider(ConfigModule_ConfigProviderFactory.create(builder.configModule, providesApplicationProvider, provideGsonProvider));
    // ApplicationInfo must follow ConfigProvider because it consumes the configProvider field.
    this.provideInfoProvider = DoubleCheck.provider(NetModule_ProvideInfoFactory.create(builder.netModule, providesApplicationProvider, configProvider));
    this.providesAppDataBaseProvider = DoubleCheck.provider(AppModule_ProvidesAppDataBaseFactory.create(builder.appModule));
    // Each DAO provider takes the cached database provider. The DAO providers are themselves
    // cached, so a repository and a listener that reach the same DAO get one object.
    this.providesCartDaoProvider = DoubleCheck.provider(AppModule_ProvidesCartDaoFactory.create(builder.appModule, providesAppDataBaseProvider));
    this.mainRepositoryProvider = DoubleCheck.provider(MainRepository_Factory.create(providesCartDaoProvider));
    this.provideAccountDaoProvider = DoubleCheck.provider(AppModule_ProvideAccountDaoFactory.create(builder.appModule, providesAppDataBaseProvider));
    this.accountRepositoryProvider = DoubleCheck.provider(AccountRepository_Factory.create(provideAccountDaoProvider));
    // Left unwrapped like every view-model provider. Its three dependencies are already cached, so
    // view models made from it share configuration and repositories.
    this.mainViewModelProvider = MainViewModel_Factory.create(configProvider, mainRepositoryProvider, accountRepositoryProvider);
    this.provideSearchDaoProvider = DoubleCheck.provider(AppModule_ProvideSearchDaoFactory.create(builder.appModule, providesAppDataBaseProvider));
    this.catalogRepositoryProvider = DoubleCheck.provider(CatalogRepository_Factory.create(providesCartDaoProvider, provideSearchDaoProvider, configProvider));
    // SearchUseCase_Factory is created inline and left unwrapped because CatalogViewModel is its
    // only consumer and no field needs to hold it.
    this.catalogViewModelProvider = CatalogViewModel_Factory.create(catalogRepositoryProvider, SearchUseCase_Factory.create());
    this.provideApplicationDaoProvider = DoubleCheck.provider(AppModule_ProvideApplicationDaoFactory.create(builder.appModule, providesAppDataBaseProvider));
    // MainActivityRepository needs three DAO providers and configuration, so it can only appear
    // after all of them have been assigned.
    this.mainActivityRepositoryProvider = DoubleCheck.provider(MainActivityRepository_Factory.create(provideApplicationDaoProvider, providesCartDaoProvider, provideAccountDaoProvider, configProvider));
    this.menuViewModelProvider = MenuViewModel_Factory.create(accountRepositoryProvider, mainActivityRepositoryProvider, configProvider);
    this.cartViewModelProvider = CartViewModel_Factory.create(catalogRepositoryProvider);
    // This factory takes no providers, yet it is still cached so that the product and
    // product-navigation view models share one repository.
    this.productRepositoryProvider = DoubleCheck.provider(ProductRepository_Factory.create());
    this.productViewModelProvider = ProductViewModel_Factory.create(productRepositoryProvider, catalogRepositoryProvider);
    this.favouritesViewModelProvider = FavouritesViewModel_Factory.create(catalogRepositoryProvider);
    this.newsRepositoryProvider = DoubleCheck.provider(NewsRepository_Factory.create());
    this.newsViewModelProvider = NewsViewModel_Factory.create(newsRepositoryProvider);
    this.providesKeyValueStorageProvider = DoubleCheck.provider(AppModule_ProvidesKeyValueStorageFactory.create(builder.appModule));
    // StartUseCase has to come after configProvider and providesKeyValueStorageProvider. Every
    // view model that takes regionUseCaseProvider, from registration to start screens, must be
    // created below this statement.
    this.regionUseCaseProvider = DoubleCheck.provider(ConfigModule_RegionUseCaseFactory.create(builder.configModule, configProvider, providesKeyValueStorageProvider));
    this.registrationViewModelProvider = RegistrationViewModel_Factory.create(accountRepositoryProvider, regionUseCaseProvider);
    this.profileViewModelProvider = ProfileViewModel_Factory.create(accountRepositoryProvider, catalogRepositoryProvider, regionUseCaseProvider, configProvider);
    this.loginViewModelProvider = LoginViewModel_Factory.create(accountRepositoryProvider, regionUseCaseProvider);
    // MainActivityViewModel takes five shared providers, the widest view-model dependency list
    // here. It must follow the main-activity, catalog and account repositories, configuration and
    // StartUseCase.
    this.mainActivityViewModelProvider = MainActivityViewModel_Factory.create(mainActivityRepositoryProvider, catalogRepositoryProvider, accountRepositoryProvider, configProvider, regionUseCaseProvider);
    this.addressPointRepositoryProvider = DoubleCheck.provider(AddressPointRepository_Factory.create(provideApplicationDaoProvider));
    this.listPointViewModelProvider = ListPointViewModel_Factory.create(addressPointRepositoryProvider);
    this.mapPointViewModelProvider = MapPointViewModel_Factory.create(addressPointRepositoryProvider);
    this.ordersRepositoryProvider = DoubleCheck.provider(OrdersRepository_Factory.create(configProvider));
    this.ordersListViewModelProvider = OrdersListViewModel_Factory.create(ordersRepositoryProvider, configProvider);
    this.checkoutRepositoryProvider = DoubleCheck.provider(CheckoutRepository_Factory.create(providesCartDaoProvider));
    // PaymentConfigProvider is assigned just before CheckoutViewModel, its first consumer, which
    // reads the field on the next statement.
    this.paymentConfigProvider = DoubleCheck.provider(ConfigModule_PaymentConfigProviderFactory.create(builder.configModule, providesApplicationProvider, provideGsonProvider));
    // CheckoutViewModel combines the checkout, account and catalog repositories with both
    // configuration providers.
    this.checkoutViewModelProvider = CheckoutViewModel_Factory.create(checkoutRepositoryProvider, accountRepositoryProvider, catalogRepositoryProvider, configProvider, paymentConfigProvider);
    this.orderViewModelProvider = OrderViewModel_Factory.create(catalogRepositoryProvider);
    this.feedbackRepositoryProvider = DoubleCheck.provider(FeedbackRepository_Factory.create());
    this.feedbackViewModelProvider = FeedbackViewModel_Factory.create(feedbackRepositoryProvider);
    this.postFormRepositoryProvider = DoubleCheck.provider(PostFormRepository_Factory.create());
    this.postFormViewModelProvider = PostFormViewModel_Factory.create(postFormRepositoryProvider);
    this.passwordRecoveryViewModelProvider = PasswordRecoveryViewModel_Factory.create(accountRepositoryProvider);
    // SplashActivityViewModel reuses the same cached main-activity repository, catalog repository,
    // StartUseCase and configuration that MainActivityViewModel receives.
    this.splashActivityViewModelProvider = SplashActivityViewModel_Factory.create(mainActivityRepositoryProvider, catalogRepositoryProvider, regionUseCaseProvider, configProvider);
    this.productNavigationViewModelProvider = ProductNavigationViewModel_Factory.create(catalogRepositoryProvider, productRepositoryProvider);
    this.pointViewModelProvider = PointViewModel_Factory.create(addressPointRepositoryProvider);
    this.orderSuccessViewModelProvider = OrderSuccessViewModel_Factory.create(catalogRepositoryProvider);
    this.cardsSliderViewModelProvider = CardsSliderViewModel_Factory.create(accountRepositoryProvider);
    this.startScreensViewModelProvider = StartScreensViewModel_Factory.create(configProvider, regionUseCaseProvider);
    this.chooseRegionViewModelProvider = ChooseRegionViewModel_Factory.create(mainActivityRepositoryProvider);
    // Gathers the view-model providers keyed by class. The size passed to builder matches the 28
    // put calls. Each raw (Provider) cast lets a Provider of a ViewModel subtype go in as
    // Provider<ViewModel>, which generic invariance would otherwise reject. The WebViewModel and
    // RegionPickerViewModel factories are created inline because nothing else uses them. Adding a
    // view model takes a provider, a put here and a matching size.
    this.mapOfClassOfAndProviderOfViewModelProvider = MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(28)
        .put(MainViewModel.class, (Provider) mainViewModelProvider)
        .put(CatalogViewModel.class, (Provider) catalogViewModelProvider)
        .put(MenuViewModel.class, (Provider) menuViewModelProvider)
        .put(CartViewModel.class, (Provider) cartViewModelProvider)
        .put(ProductViewModel.class, (Provider) productViewModelProvider)
        .put(FavouritesViewModel.class, (Provider) favouritesViewModelProvider)
        .put(NewsViewModel.class, (Provider) newsViewModelProvider)
        .put(RegistrationViewModel.class, (Provider) registrationViewModelProvider)
        .put(ProfileViewModel.class, (Provider) profileViewModelProvider)
        .put(LoginViewModel.class, (Provider) loginViewModelProvider)
        .put(MainActivityViewModel.class, (Provider) mainActivityViewModelProvider)
        .put(ListPointViewModel.class, (Provider) listPointViewModelProvider)
        .put(MapPointViewModel.class, (Provider) mapPointViewModelProvider)
        .put(OrdersListViewModel.class, (Provider) ordersListViewModelProvider)
        .put(CheckoutViewModel.class, (Provider) checkoutViewModelProvider)
        .put(OrderViewModel.class, (Provider) orderViewModelProvider)
        .put(FeedbackViewModel.class, (Provider) feedbackViewModelProvider)
        .put(PostFormViewModel.class, (Provider) postFormViewModelProvider)
        .put(PasswordRecoveryViewModel.class, (Provider) passwordRecoveryViewModelProvider)
        .put(WebViewModel.class, (Provider) WebViewModel_Factory.create())
        .put(SplashActivityViewModel.class, (Provider) splashActivityViewModelProvider)
        .put(ProductNavigationViewModel.class, (Provider) productNavigationViewModelProvider)
        .put(PointViewModel.class, (Provider) pointViewModelProvider)
        .put(OrderSuccessViewModel.class, (Provider) orderSuccessViewModelProvider)
        .put(CardsSliderViewModel.class, (Provider) cardsSliderViewModelProvider)
        .put(RegionPickerViewModel.class, (Provider) RegionPickerViewModel_Factory.create())
        .put(StartScreensViewModel.class, (Provider) startScreensViewModelProvider)
        .put(ChooseRegionViewModel.class, (Provider) chooseRegionViewModelProvider)
        .build();
    // Built only after the map provider is complete, and cached so the single factory instance
    // carries the one map. That is why every injected view-model factory resolves a class to the
    // same provider.
    this.appViewModuleFactoryProvider = DoubleCheck.provider(AppViewModuleFactory_Factory.create(mapOfClassOfAndProviderOfViewModelProvider));
    // Assigned last because no other provider in initialize depends on SharedPreferences.
    this.providesDefaultSharedPreferenceProvider = DoubleCheck.provider(AppModule_ProvidesDefaultSharedPreferenceFactory.create(builder.appModule));
  }

  /**
   * Each public overload only delegates to a private helper and discards the helper's return
   * value. Injection works by writing into the passed instance, so the caller keeps using its own
   * object.
   */
  @Override
  public void inject(ReferenceApplication app) {
    injectReferenceApplication(app);
  }

  @Override
  public void inject(MainActivity activity) {
    injectMainActivity(activity);
  }

  @Override
  public void inject(SplashActivity activity) {
    injectSplashActivity(activity);
  }

  /**
   * The receiver gets a Lazy wrapper rather than a SharedPreferences value, so calling this
   * creates nothing on its own.
   */
  @Override
  public void inject(CampaignReceiver campaignReceiver) {
    injectCampaignReceiver(campaignReceiver);
  }

  @Override
  public void inject(StepperCountListener countListener) {
    injectStepperCountListener(countListener);
  }

  @Override
  public void inject(FavouriteClickListener favouriteClickListener) {
    injectFavouriteClickListener(favouriteClickListener);
  }

  @Override
  public void inject(FavSnackBarClickListener favSnackBarClickListener) {
    injectFavSnackBarClickListener(favSnackBarClickListener);
  }

  @Override
  public void inject(ProductSnackBarListener productSnackBarListener) {
    injectProductSnackBarListener(productSnackBarListener);
  }

  @Override
  public void inject(RegionClickListener regionClickListener) {
    injectRegionClickListener(regionClickListener);
  }

  @Override
  public void inject(DeleteClickListener deleteClickListener) {
    injectDeleteClickListener(deleteClickListener);
  }

  @Override
  public void inject(ItemActionClickListener itemActionClickListener) {
    injectItemActionClickListener(itemActionClickListener);
  }

  @Override
  public void inject(LaunchFragment launchFragment) {
    injectLaunchFragment(launchFragment);
  }

  @Override
  public void inject(CatalogFragment catalogFragment) {
    injectCatalogFragment(catalogFragment);
  }

  @Override
  public void inject(MenuFragment menuFragment) {
    injectMenuFragment(menuFragment);
  }

  @Override
  public void inject(CartFragment cartFragment) {
    injectCartFragment(cartFragment);
  }

  @Override
  public void inject(FavouritesFragment favouritesFragment) {
    injectFavouritesFragment(favouritesFragment);
  }

  @Override
  public void inject(NewsFragment newsFragment) {
    injectNewsFragment(newsFragment);
  }

  @Override
  public void inject(NewsDetailFragment newsDetailFragment) {
    injectNewsDetailFragment(newsDetailFragment);
  }

  @Override
  public void inject(RegistrationFragment registrationFragment) {
    injectRegistrationFragment(registrationFragment);
  }

  @Override
  public void inject(ProfileFragment profileFragment) {
    injectProfileFragment(profileFragment);
  }

  @Override
  public void inject(LoginFragment loginFragment) {
    injectLoginFragment(loginFragment);
  }

  @Override
  public void inject(ListPointFragment listPointFragment) {
    injectListPointFragment(listPointFragment);
  }

  @Override
  public void inject(MapPointFragment mapPointFragment) {
    injectMapPointFragment(mapPointFragment);
  }

  @Override
  public void inject(AddressPointsFragment addressPointsFragment) {
    injectAddressPointsFragment(addressPointsFragment);
  }

  @Override
  public void inject(OrdersListFragment ordersListFragment) {
    injectOrdersListFragment(ordersListFragment);
  }

  @Override
  public void inject(NewProcedureCheckoutFragment newProcedureCheckoutFragment) {
    injectNewProcedureCheckoutFragment(newProcedureCheckoutFragment);
  }

  @Override
  public void inject(OrderFragment orderFragment) {
    injectOrderFragment(orderFragment);
  }

  @Override
  public void inject(FeedBackFragment feedBackFragment) {
    injectFeedBackFragment(feedBackFragment);
  }

  @Override
  public void inject(PostFormFragment postFormFragment) {
    injectPostFormFragment(postFormFragment);
  }

  @Override
  public void inject(PasswordRecoveryFragment passwordRecoveryFragment) {
    injectPasswordRecoveryFragment(passwordRecoveryFragment);
  }

  @Override
  public void inject(InstagramCheckProvider instagramCheckProvider) {
    // No members to inject.
  }

  @Override
  public void inject(OrderSuccessFragment orderSuccessFragment) {
    injectOrderSuccessFragment(orderSuccessFragment);
  }

  @Override
  public void inject(StartScreensFragment startScreensFragment) {
    injectStartScreensFragment(startScreensFragment);
  }

  @Override
  public void inject(VerificationFragment verificationFragment) {
    injectVerificationFragment(verificationFragment);
  }

  @Override
  public void inject(WebStaticFragment webStaticFragment) {
    injectWebStaticFragment(webStaticFragment);
  }

  @Override
  public void inject(ProductsNavigationFragment productsNavigationFragment) {
    injectProductsNavigationFragment(productsNavigationFragment);
  }

  @Override
  public void inject(FilterFragment filterFragment) {
    injectFilterFragment(filterFragment);
  }

  @Override
  public void inject(PhotoGalleryFragment photoGalleryFragment) {
    injectPhotoGalleryFragment(photoGalleryFragment);
  }

  @Override
  public void inject(PointFragment pointFragment) {
    injectPointFragment(pointFragment);
  }

  @Override
  public void inject(Stepper stepper) {
    injectStepper(stepper);
  }

  @Override
  public void inject(ProductFragment productFragment) {
    injectProductFragment(productFragment);
  }

  @Override
  public void inject(CardsSliderFragment cardsSliderFragment) {
    injectCardsSliderFragment(cardsSliderFragment);
  }

  @Override
  public void inject(RegionPickerFragment regionPickerFragment) {
    injectRegionPickerFragment(regionPickerFragment);
  }

  @Override
  public void inject(ChooseRegionFragment chooseRegionFragment) {
    injectChooseRegionFragment(chooseRegionFragment);
  }

  /**
   * The worker's only dependency is the shared AccountRepository, the same instance the
   * account-related view models use.
   */
  @Override
  public void inject(ProfileUpdateWorker profileUpdateWorker) {
    injectProfileUpdateWorker(profileUpdateWorker);
  }

  @Override
  public void inject(FieldCheckFragment fieldCheckFragment) {
    injectFieldCheckFragment(fieldCheckFragment);
  }

  @Override
  public void inject(StepperAdditionalCountListener stepperAdditionalCountListener) {
    injectStepperAdditionalCountListener(stepperAdditionalCountListener);
  }

  @Override
  public void inject(AdditionalCheckboxListener additionalCheckboxListener) {
    injectAdditionalCheckboxListener(additionalCheckboxListener);
  }

  @Override
  public void inject(AdditionalsRadioGroupListener additionalsRadioGroupListener) {
    injectAdditionalsRadioGroupListener(additionalsRadioGroupListener);
  }

  @Override
  public void inject(AdditionalsStepper additionalsStepper) {
    injectAdditionalsStepper(additionalsStepper);
  }

  @Override
  public void inject(PromoPageFragment promoPageFragment) {
    injectPromoPageFragment(promoPageFragment);
  }

  /**
   * Writes four fields, each from a DoubleCheck-backed provider. The application therefore holds
   * the same Gson, ShopCache, ApplicationInfo and ConfigProvider that any later consumer of these
   * providers receives. For example, the ConfigProvider set here is the one later written into
   * CatalogFragment.
   */
  private ReferenceApplication injectReferenceApplication(ReferenceApplication instance) {
    ReferenceApplication_MembersInjector.injectGson(instance, provideGsonProvider.get());
    ReferenceApplication_MembersInjector.injectShopCache(instance, providesCacheProvider.get());
    ReferenceApplication_MembersInjector.injectInfo(instance, provideInfoProvider.get());
    ReferenceApplication_MembersInjector.injectConfigProvider(instance, configProvider.get());
    return instance;
  }

  /**
   * No view model is injected directly. The activity receives configuration and the shared factory
   * backed by the class-keyed map, and it obtains view models through that factory.
   */
  private MainActivity injectMainActivity(MainActivity instance) {
    MainActivity_MembersInjector.injectConfigProvider(instance, configProvider.get());
    MainActivity_MembersInjector.injectViewModelFactory(instance, appViewModuleFactoryProvider.get());
    return instance;
  }

  /**
   * Receives the same two values as MainActivity, so both activities share one ConfigProvider and
   * one AppViewModuleFactory.
   */
  private SplashActivity injectSplashActivity(SplashActivity instance) {
    SplashActivity_MembersInjector.injectConfigProvider(instance, configProvider.get());
    SplashActivity_MembersInjector.injectViewModelFactory(instance, appViewModuleFactoryProvider.get());
    return instance;
  }

  private CampaignReceiver injectCampaignReceiver(CampaignReceiver instance) {
    // DoubleCheck.lazy wraps the cached provider in a Lazy, so SharedPreferences is created only
    // when the receiver first calls get on it, and that Lazy returns the same object afterwards.
    // Because the underlying provider is cached too, Lazy handles given to other receiver
    // instances yield that same object as well.
    CampaignReceiver_MembersInjector.injectSharedPreferencesLazy(instance, DoubleCheck.lazy(providesDefaultSharedPreferenceProvider));
    return instance;
  }

  /**
   * The stepper listener's CatalogRepository is the one behind the catalog, cart and product view
   * models, so state changed through it is visible to them.
   */
  private StepperCountListener injectStepperCountListener(StepperCountListener instance) {
    StepperCountListener_MembersInjector.injectCatalogRepository(instance, catalogRepositoryProvider.get());
    StepperCountListener_MembersInjector.injectConfigProvider(instance, configProvider.get());
    return instance;
  }

  /**
   * Receives repository and configuration, exactly as DeleteClickListener,
   * AdditionalCheckboxListener and AdditionalsRadioGroupListener do.
   */
  private FavouriteClickListener injectFavouriteClickListener(FavouriteClickListener instance) {
    FavouriteClickListener_MembersInjector.injectCatalogRepository(instance, catalogRepositoryProvider.get());
    FavouriteClickListener_MembersInjector.injectConfigProvider(instance, configProvider.get());
    return instance;
  }

  /**
   * Receives only the shared CatalogRepository; this listener gets no configuration.
   */
  private FavSnackBarClickListener injectFavSnackBarClickListener(
      FavSnackBarClickListener instance) {
    FavSnackBarClickListener_MembersInjector.injectCatalogRepository(instance, catalogRepositoryProvider.get());
    return instance;
  }

  private ProductSnackBarListener injectProductSnackBarListener(ProductSnackBarListener instance) {
    ProductSnackBarListener_MembersInjector.injectCatalogRepository(instance, catalogRepositoryProvider.get());
    return instance;
  }

  /**
   * Receives three shared objects: MainActivityRepository, CatalogRepository and StartUseCase.
   * These are the same instances the splash and main-activity view models are built with.
   */
  private RegionClickListener injectRegionClickListener(RegionClickListener instance) {
    RegionClickListener_MembersInjector.injectRepository(instance, mainActivityRepositoryProvider.get());
    RegionClickListener_MembersInjector.injectCatalogRepository(instance, catalogRepositoryProvider.get());
    RegionClickListener_MembersInjector.injectStartUseCase(instance, regionUseCaseProvider.get());
    return instance;
  }

  private DeleteClickListener injectDeleteClickListener(DeleteClickListener instance) {
    DeleteClickListener_MembersInjector.injectCatalogRepository(instance, catalogRepositoryProvider.get());
    DeleteClickListener_MembersInjector.injectConfigProvider(instance, configProvider.get());
    return instance;
  }

  /**
   * Like the snackbar listeners, this one receives only the shared CatalogRepository.
   */
  private ItemActionClickListener injectItemActionClickListener(ItemActionClickListener instance) {
    ItemActionClickListener_MembersInjector.injectCatalogRepository(instance, catalogRepositoryProvider.get());
    return instance;
  }

  /**
   * Both values come from cached providers, so every LaunchFragment instance gets the same factory
   * and configuration.
   */
  private LaunchFragment injectLaunchFragment(LaunchFragment instance) {
    LaunchFragment_MembersInjector.injectViewModelFactory(instance, appViewModuleFactoryProvider.get());
    LaunchFragment_MembersInjector.injectConfigProvider(instance, configProvider.get());
    return instance;
  }

  private CatalogFragment injectCatalogFragment(CatalogFragment instance) {
    CatalogFragment_MembersInjector.injectViewModelFactory(instance, appViewModuleFactoryProvider.get());
    CatalogFragment_MembersInjector.injectConfigProvider(instance, configProvider.get());
    return instance;
  }

  private MenuFragment injectMenuFragment(MenuFragment instance) {
    MenuFragment_MembersInjector.injectViewModelFactory(instance, appViewModuleFactoryProvider.get());
    MenuFragment_MembersInjector.injectConfigProvider(instance, configProvider.get());
    return instance;
  }

  private CartFragment injectCartFragment(CartFragment instance) {
    CartFragment_MembersInjector.injectViewModelFactory(instance, appViewModuleFactoryProvider.get());
    CartFragment_MembersInjector.injectConfigProvider(instance, configProvider.get());
    return instance;
  }

  /**
   * This members injector names the setter injectFactory rather than injectViewModelFactory, but
   * the value is the same shared AppViewModuleFactory.
   */
  private FavouritesFragment injectFavouritesFragment(FavouritesFragment instance) {
    FavouritesFragment_MembersInjector.injectFactory(instance, appViewModuleFactoryProvider.get());
    FavouritesFragment_MembersInjector.injectConfigProvider(instance, configProvider.get());
    return instance;
  }

  /**
   * Receives only the view-model factory; no configuration is written into this fragment.
   */
  private NewsFragment injectNewsFragment(NewsFragment instance) {
    NewsFragment_MembersInjector.injectViewModelFactory(instance, appViewModuleFactoryProvider.get());
    return instance;
  }

  private NewsDetailFragment injectNewsDetailFragment(NewsDetailFragment instance) {
    NewsDetailFragment_MembersInjector.injectViewModelFactory(instance, appViewModuleFactoryProvider.get());
    return instance;
  }

  private RegistrationFragment injectRegistrationFragment(RegistrationFragment instance) {
    RegistrationFragment_MembersInjector.injectViewModelFactory(instance, appViewModuleFactoryProvider.get());
    RegistrationFragment_MembersInjector.injectConfigProvider(instance, configProvider.get());
    return instance;
  }

  /**
   * Instead of configuration, this fragment receives KeyValueStorage, the same object StartUseCase
   * was built over.
   */
  private ProfileFragment injectProfileFragment(ProfileFragment instance) {
    ProfileFragment_MembersInjector.injectViewModelFactory(instance, appViewModuleFactoryProvider.get());
    ProfileFragment_MembersInjector.injectStorage(instance, providesKeyValueStorageProvider.get());
    return instance;
  }

  private LoginFragment injectLoginFragment(LoginFragment instance) {
    LoginFragment_MembersInjector.injectViewModelFactory(instance, appViewModuleFactoryProvider.get());
    LoginFragment_MembersInjector.injectConfigProvider(instance, configProvider.get());
    return instance;
  }

  private ListPointFragment injectListPointFragment(ListPointFragment instance) {
    ListPointFragment_MembersInjector.injectViewModelFactory(instance, appViewModuleFactoryProvider.get());
    return instance;
  }

  private MapPointFragment injectMapPointFragment(MapPointFragment instance) {
    MapPointFragment_MembersInjector.injectViewModelFactory(instance, appViewModuleFactoryProvider.get());
    return instance;
  }

  /**
   * Receives AddressPointRepository directly instead of a view-model factory. It is the cached
   * repository that also backs the list, map and point view models.
   */
  private AddressPointsFragment injectAddressPointsFragment(AddressPointsFragment instance) {
    AddressPointsFragment_MembersInjector.injectRepository(instance, addressPointRepositoryProvider.get());
    AddressPointsFragment_MembersInjector.injectConfigProvider(instance, configProvider.get());
    return instance;
  }

  private OrdersListFragment injectOrdersListFragment(OrdersListFragment instance) {
    OrdersListFragment_MembersInjector.injectViewModelFactory(instance, appViewModuleFactoryProvider.get());
    return instance;
  }

  /**
   * Receives three values; its PaymentConfigProvider is the same cached one inside
   * CheckoutViewModel.
   */
  private NewProcedureCheckoutFragment injectNewProcedureCheckoutFragment(
      NewProcedureCheckoutFragment instance) {
    NewProcedureCheckoutFragment_MembersInjector.injectViewModelFactory(instance, appViewModuleFactoryProvider.get());
    NewProcedureCheckoutFragment_MembersInjector.injectConfigProvider(instance, configProvider.get());
    NewProcedureCheckoutFragment_MembersInjector.injectPaymentConfigProvider(instance, paymentConfigProvider.get());
    return instance;
  }

  private OrderFragment injectOrderFragment(OrderFragment instance) {
    OrderFragment_MembersInjector.injectViewModelFactory(instance, appViewModuleFactoryProvider.get());
    OrderFragment_MembersInjector.injectConfigProvider(instance, configProvider.get());
    return instance;
  }

  private FeedBackFragment injectFeedBackFragment(FeedBackFragment instance) {
    FeedBackFragment_MembersInjector.injectViewModelFactory(instance, appViewModuleFactoryProvider.get());
    FeedBackFragment_MembersInjector.injectConfigProvider(instance, configProvider.get());
    return instance;
  }

  private PostFormFragment injectPostFormFragment(PostFormFragment instance) {
    PostFormFragment_MembersInjector.injectViewModelFactory(instance, appViewModuleFactoryProvider.get());
    PostFormFragment_MembersInjector.injectConfigProvider(instance, configProvider.get());
    return instance;
  }

  private PasswordRecoveryFragment injectPasswordRecoveryFragment(
      PasswordRecoveryFragment instance) {
    PasswordRecoveryFragment_MembersInjector.injectViewModelFactory(instance, appViewModuleFactoryProvider.get());
    PasswordRecoveryFragment_MembersInjector.injectConfigProvider(instance, configProvider.get());
    return instance;
  }

  /**
   * Receives configuration first and the factory second, the reverse of most fragment helpers;
   * both values come from cached providers.
   */
  private OrderSuccessFragment injectOrderSuccessFragment(OrderSuccessFragment instance) {
    OrderSuccessFragment_MembersInjector.injectConfigProvider(instance, configProvider.get());
    OrderSuccessFragment_MembersInjector.injectViewModelFactory(instance, appViewModuleFactoryProvider.get());
    return instance;
  }

  private StartScreensFragment injectStartScreensFragment(StartScreensFragment instance) {
    StartScreensFragment_MembersInjector.injectViewModelFactory(instance, appViewModuleFactoryProvider.get());
    return instance;
  }

  private VerificationFragment injectVerificationFragment(VerificationFragment instance) {
    VerificationFragment_MembersInjector.injectConfigProvider(instance, configProvider.get());
    VerificationFragment_MembersInjector.injectViewModelFactory(instance, appViewModuleFactoryProvider.get());
    return instance;
  }

  /**
   * Only the factory is written here. The WebViewModel it can produce comes from an inline factory
   * that takes no dependencies.
   */
  private WebStaticFragment injectWebStaticFragment(WebStaticFragment instance) {
    WebStaticFragment_MembersInjector.injectViewModelFactory(instance, appViewModuleFactoryProvider.get());
    return instance;
  }

  private ProductsNavigationFragment injectProductsNavigationFragment(
      ProductsNavigationFragment instance) {
    ProductsNavigationFragment_MembersInjector.injectViewModelFactory(instance, appViewModuleFactoryProvider.get());
    ProductsNavigationFragment_MembersInjector.injectConfigProvider(instance, configProvider.get());
    return instance;
  }

  /**
   * Receives configuration only and no view-model factory, as PhotoGalleryFragment does.
   */
  private FilterFragment injectFilterFragment(FilterFragment instance) {
    FilterFragment_MembersInjector.injectConfigProvider(instance, configProvider.get());
    return instance;
  }

  private PhotoGalleryFragment injectPhotoGalleryFragment(PhotoGalleryFragment instance) {
    PhotoGalleryFragment_MembersInjector.injectConfigProvider(instance, configProvider.get());
    return instance;
  }

  private PointFragment injectPointFragment(PointFragment instance) {
    PointFragment_MembersInjector.injectViewModelFactory(instance, appViewModuleFactoryProvider.get());
    return instance;
  }

  /**
   * A custom view that receives configuration alone, as AdditionalsStepper does.
   */
  private Stepper injectStepper(Stepper instance) {
    Stepper_MembersInjector.injectConfigProvider(instance, configProvider.get());
    return instance;
  }

  private ProductFragment injectProductFragment(ProductFragment instance) {
    ProductFragment_MembersInjector.injectViewModelFactory(instance, appViewModuleFactoryProvider.get());
    ProductFragment_MembersInjector.injectConfigProvider(instance, configProvider.get());
    return instance;
  }

  private CardsSliderFragment injectCardsSliderFragment(CardsSliderFragment instance) {
    CardsSliderFragment_MembersInjector.injectConfigProvider(instance, configProvider.get());
    CardsSliderFragment_MembersInjector.injectViewModelFactory(instance, appViewModuleFactoryProvider.get());
    return instance;
  }

  /**
   * Only the factory is written here. RegionPickerViewModel is served from an inline factory with
   * no dependencies.
   */
  private RegionPickerFragment injectRegionPickerFragment(RegionPickerFragment instance) {
    RegionPickerFragment_MembersInjector.injectViewModelFactory(instance, appViewModuleFactoryProvider.get());
    return instance;
  }

  /**
   * Receives StartUseCase directly alongside the factory, while the ChooseRegionViewModel that the
   * factory serves depends only on MainActivityRepository.
   */
  private ChooseRegionFragment injectChooseRegionFragment(ChooseRegionFragment instance) {
    ChooseRegionFragment_MembersInjector.injectStartUseCase(instance, regionUseCaseProvider.get());
    ChooseRegionFragment_MembersInjector.injectViewModelFactory(instance, appViewModuleFactoryProvider.get());
    return instance;
  }

  /**
   * Receives the same cached AccountRepository that the login, profile and registration view
   * models hold.
   */
  private ProfileUpdateWorker injectProfileUpdateWorker(ProfileUpdateWorker instance) {
    ProfileUpdateWorker_MembersInjector.injectRepository(instance, accountRepositoryProvider.get());
    return instance;
  }

  private FieldCheckFragment injectFieldCheckFragment(FieldCheckFragment instance) {
    FieldCheckFragment_MembersInjector.injectViewModelFactory(instance, appViewModuleFactoryProvider.get());
    return instance;
  }

  /**
   * Receives the shared CatalogRepository only, with no configuration, unlike the other two
   * additionals listeners.
   */
  private StepperAdditionalCountListener injectStepperAdditionalCountListener(
      StepperAdditionalCountListener instance) {
    StepperAdditionalCountListener_MembersInjector.injectCatalogRepository(instance, catalogRepositoryProvider.get());
    return instance;
  }

  /**
   * Receives repository and configuration, identical to the radio-group listener below it.
   */
  private AdditionalCheckboxListener injectAdditionalCheckboxListener(
      AdditionalCheckboxListener instance) {
    AdditionalCheckboxListener_MembersInjector.injectCatalogRepository(instance, catalogRepositoryProvider.get());
    AdditionalCheckboxListener_MembersInjector.injectConfigProvider(instance, configProvider.get());
    return instance;
  }

  private AdditionalsRadioGroupListener injectAdditionalsRadioGroupListener(
      AdditionalsRadioGroupListener instance) {
    AdditionalsRadioGroupListener_MembersInjector.injectCatalogRepository(instance, catalogRepositoryProvider.get());
    AdditionalsRadioGroupListener_MembersInjector.injectConfigProvider(instance, configProvider.get());
    return instance;
  }

  private AdditionalsStepper injectAdditionalsStepper(AdditionalsStepper instance) {
    AdditionalsStepper_MembersInjector.injectConfigProvider(instance, configProvider.get());
    return instance;
  }

  /**
   * Receives factory and configuration from cached providers, like most screen fragments.
   */
  private PromoPageFragment injectPromoPageFragment(PromoPageFragment instance) {
    PromoPageFragment_MembersInjector.injectViewModelFactory(instance, appViewModuleFactoryProvider.get());
    PromoPageFragment_MembersInjector.injectConfigProvider(instance, configProvider.get());
    return instance;
  }

  /**
   * Collects the module instances for one component. Each setter rejects null and returns this for
   * chaining, and calling a setter again replaces the module stored earlier.
   */
  public static final class Builder {
    /**
     * Filled by netModule or defaulted by build; it backs the Gson, ApiClient and ApplicationInfo
     * providers.
     */
    private NetModule netModule;

    private ShopModule shopModule;

    /**
     * The only module build refuses to default. Application, database, DAOs, key-value storage and
     * SharedPreferences all come from it.
     */
    private AppModule appModule;

    /**
     * Backs ConfigProvider, PaymentConfigProvider and StartUseCase; defaulted by build when unset.
     */
    private ConfigModule configModule;

    /**
     * Private, so DaggerInjector.builder is the only way to obtain a builder.
     */
    private Builder() {
    }

    /**
     * @deprecated This module is declared, but an instance is not used in the component. This method is a no-op.
     */
    @Deprecated
    public Builder analiticsModule(AnaliticsModule analiticsModule) {
      // A null argument still fails here with NullPointerException from the check, even though a
      // non-null argument is discarded and nothing in initialize reads it.
      Preconditions.checkNotNull(analiticsModule);
      return this;
    }

    public Builder appModule(AppModule appModule) {
      // Stored after the null check, so a null argument throws NullPointerException and leaves any
      // previously set AppModule in place.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder netModule(NetModule netModule) {
      this.netModule = Preconditions.checkNotNull(netModule);
      return this;
    }

    public Builder configModule(ConfigModule configModule) {
      this.configModule = Preconditions.checkNotNull(configModule);
      return this;
    }

    public Builder shopModule(ShopModule shopModule) {
      this.shopModule = Preconditions.checkNotNull(shopModule);
      return this;
    }

    /**
     * Fills missing modules and constructs the component. The defaults are written into the
     * builder's own fields, so a second build on the same builder reuses those module objects.
     * Each build still returns a new DaggerInjector whose DoubleCheck caches start empty, so two
     * injectors never share singletons.
     */
    public Injector build() {
      // NetModule falls back to a no-argument instance when unset; ShopModule and ConfigModule do
      // the same below.
      if (netModule == null) {
        this.netModule = new NetModule();
      }
      if (shopModule == null) {
        this.shopModule = new ShopModule();
      }
      // A missing AppModule throws IllegalStateException whose message is the module's canonical
      // class name followed by " must be set". This check runs after the NetModule and ShopModule
      // defaults, so a failed build still leaves those two stored on the builder, while
      // ConfigModule stays unset.
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      if (configModule == null) {
        this.configModule = new ConfigModule();
      }
      // Passes the builder itself; by this point netModule, shopModule, appModule and configModule
      // are all non-null, which initialize depends on when it reads them.
      return new DaggerInjector(this);
    }
  }
}
