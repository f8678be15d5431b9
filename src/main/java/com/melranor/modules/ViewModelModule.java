/*
 * Registers the app's ViewModels with Dagger so a single ViewModelProvider.Factory can create any
 * of them by class. Each abstract method with IntoMap adds one entry to a Dagger-generated map,
 * keyed by the class given to ViewModelKey and valued by that ViewModel's own binding. The factory
 * binding at the top supplies AppViewModuleFactory wherever a ViewModelProvider.Factory is
 * injected. A new screen's ViewModel needs both an injectable constructor and an entry here before
 * it can be looked up.
 */
package com.melranor.modules;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.melranor.AppViewModuleFactory;
import com.melranor.activity.components.MainActivityViewModel;
import com.melranor.activity.components.SplashActivityViewModel;
import com.melranor.screens.account.components.LoginViewModel;
import com.melranor.screens.account.components.PasswordRecoveryViewModel;
import com.melranor.screens.account.components.ProfileViewModel;
import com.melranor.screens.account.components.RegistrationViewModel;
import com.melranor.screens.cart.components.CartViewModel;
import com.melranor.screens.catalog.components.CatalogViewModel;
import com.melranor.screens.checkout.components.CheckoutViewModel;
import com.melranor.screens.checkout.components.OrderSuccessViewModel;
import com.melranor.screens.favourites.components.FavouritesViewModel;
import com.melranor.screens.feedback.components.FeedbackViewModel;
import com.melranor.screens.history.common.components.OrderViewModel;
import com.melranor.screens.history.list.components.OrdersListViewModel;
import com.melranor.screens.main.components.CardsSliderViewModel;
import com.melranor.screens.main.components.MainViewModel;
import com.melranor.screens.menu.components.MenuViewModel;
import com.melranor.screens.news.components.NewsViewModel;
import com.melranor.screens.points.components.ListPointViewModel;
import com.melranor.screens.points.components.MapPointViewModel;
import com.melranor.screens.points.components.PointViewModel;
import com.melranor.screens.postform.components.PostFormViewModel;
import com.melranor.screens.product.components.ProductNavigationViewModel;
import com.melranor.screens.product.components.ProductViewModel;
import com.melranor.screens.region.components.ChooseRegionViewModel;
import com.melranor.screens.region.components.RegionPickerViewModel;
import com.melranor.screens.start.components.StartScreensViewModel;
import com.melranor.screens.web.components.WebViewModel;

import dagger.Binds;
import dagger.multibindings.IntoMap;

/**
 * Dagger generates the implementation at compile time, so these methods are never called directly
 * and the class is never instantiated.
 */
@dagger.Module
public abstract class ViewModelModule {
    /**
     * Any injection point that asks for ViewModelProvider.Factory receives the
     * AppViewModuleFactory instance Dagger builds, so AppViewModuleFactory itself must be
     * constructible by Dagger.
     */
    @Binds
    abstract ViewModelProvider.Factory bindViewModelFactory(AppViewModuleFactory factory);

    /**
     * Only the ViewModelKey class and the parameter type matter to Dagger; the method name is
     * ignored, so a name that differs from the bound class changes nothing. Two entries with the
     * same key fail the Dagger build with a duplicate map key error.
     */
    @Binds
    @IntoMap
    @ViewModelKey(CardsSliderViewModel.class)
    abstract ViewModel bindCabinetOrderViewModel(CardsSliderViewModel cabinetOrderViewModel);

    @Binds
    @IntoMap
    @ViewModelKey(CartViewModel.class)
    abstract ViewModel bindCartViewModel(CartViewModel cartViewModel);

    @Binds
    @IntoMap
    @ViewModelKey(CatalogViewModel.class)
    abstract ViewModel bindCatalogVM(CatalogViewModel catalogViewModel);

    @Binds
    @IntoMap
    @ViewModelKey(ChooseRegionViewModel.class)
    abstract ViewModel bindChooseRegionViewModel(ChooseRegionViewModel chooseRegionViewModel);

    @Binds
    @IntoMap
    @ViewModelKey(FavouritesViewModel.class)
    abstract ViewModel bindFavouritesViewModel(FavouritesViewModel favouritesViewModel);

    @Binds
    @IntoMap
    @ViewModelKey(MainViewModel.class)
    abstract ViewModel bindMainViewModel(MainViewModel mainViewModel);

    @Binds
    @IntoMap
    @ViewModelKey(MenuViewModel.class)
    abstract ViewModel bindMenuViewModel(MenuViewModel menuViewModel);

    @Binds
    @IntoMap
    @ViewModelKey(NewsViewModel.class)
    abstract ViewModel bindNewsViewModel(NewsViewModel newsViewModel);

    /**
     * This entry is keyed by OrderSuccessViewModel and is separate from the OrderViewModel entry
     * further down, even though the method names differ only by one letter.
     */
    @Binds
    @IntoMap
    @ViewModelKey(OrderSuccessViewModel.class)
    abstract ViewModel bindOrderViewModel(OrderSuccessViewModel orderViewModel);

    @Binds
    @IntoMap
    @ViewModelKey(ProductViewModel.class)
    abstract ViewModel bindProductViewModel(ProductViewModel productViewModel);

    @Binds
    @IntoMap
    @ViewModelKey(RegionPickerViewModel.class)
    abstract ViewModel bindRegionPickerViewModel(RegionPickerViewModel regionPickerViewModel);

    @Binds
    @IntoMap
    @ViewModelKey(StartScreensViewModel.class)
    abstract ViewModel bindStartScreensViewModel(StartScreensViewModel startScreensViewModel);

    /**
     * For IntoMap, the parameter type must match the key class so that looking up a class returns
     * an instance of that class; a mismatched pair would compile but hand out the wrong ViewModel
     * type.
     */
    @Binds
    @IntoMap
    @ViewModelKey(CheckoutViewModel.class)
    abstract ViewModel bindsCheckoutViewModel(CheckoutViewModel checkoutViewModel);

    @Binds
    @IntoMap
    @ViewModelKey(FeedbackViewModel.class)
    abstract ViewModel bindsFeedbackViewModel(FeedbackViewModel feedbackViewModel);

    @Binds
    @IntoMap
    @ViewModelKey(ListPointViewModel.class)
    abstract ViewModel bindsListPointViewModel(ListPointViewModel listPointViewModel);

    @Binds
    @IntoMap
    @ViewModelKey(LoginViewModel.class)
    abstract ViewModel bindsLoginViewModel(LoginViewModel loginViewModel);

    /**
     * Activity-level ViewModels share this map with fragment ViewModels, so one factory instance
     * can serve both kinds of screen.
     */
    @Binds
    @IntoMap
    @ViewModelKey(MainActivityViewModel.class)
    abstract ViewModel bindsMainActivityViewModel(MainActivityViewModel mainActivityViewModel);

    @Binds
    @IntoMap
    @ViewModelKey(MapPointViewModel.class)
    abstract ViewModel bindsMapPointViewModel(MapPointViewModel mapPointViewModel);

    /**
     * Keyed by OrderViewModel, not OrderSuccessViewModel; the two map entries stay distinct
     * because their keys differ.
     */
    @Binds
    @IntoMap
    @ViewModelKey(OrderViewModel.class)
    abstract ViewModel bindsOrderViewModel(OrderViewModel orderViewModel);

    @Binds
    @IntoMap
    @ViewModelKey(OrdersListViewModel.class)
    abstract ViewModel bindsOrdersListViewModel(OrdersListViewModel ordersListViewModel);

    @Binds
    @IntoMap
    @ViewModelKey(PasswordRecoveryViewModel.class)
    abstract ViewModel bindsPasswordRecoveryViewModel(PasswordRecoveryViewModel passwordRecoveryViewModel);

    @Binds
    @IntoMap
    @ViewModelKey(PointViewModel.class)
    abstract ViewModel bindsPointViewModel(PointViewModel pointViewModel);

    @Binds
    @IntoMap
    @ViewModelKey(PostFormViewModel.class)
    abstract ViewModel bindsPostFormViewModel(PostFormViewModel postFormViewModel);

    @Binds
    @IntoMap
    @ViewModelKey(ProductNavigationViewModel.class)
    abstract ViewModel bindsProductNavigationViewModel(ProductNavigationViewModel productNavigationViewModel);

    @Binds
    @IntoMap
    @ViewModelKey(ProfileViewModel.class)
    abstract ViewModel bindsProfileViewModel(ProfileViewModel profileViewModel);

    @Binds
    @IntoMap
    @ViewModelKey(RegistrationViewModel.class)
    abstract ViewModel bindsRegistrationViewModel(RegistrationViewModel registrationViewModel);

    @Binds
    @IntoMap
    @ViewModelKey(SplashActivityViewModel.class)
    abstract ViewModel bindsSplashViewModel(SplashActivityViewModel splashActivityViewModel);

    /**
     * Adding a ViewModel means adding a method like this one; leaving it out leaves no map entry
     * for that class when the factory looks it up.
     */
    @Binds
    @IntoMap
    @ViewModelKey(WebViewModel.class)
    abstract ViewModel bindsWebViewModel(WebViewModel webViewModel);

}
