/*
 * Declares the Dagger component that builds the object graph from the five listed modules and
 * fills the @Inject members of the classes named here. Each inject overload is a members-injection
 * method: Dagger generates code that sets the @Inject fields of exactly that parameter type, so a
 * class needs its own overload here before it can call inject(this). Shown code reaches the
 * component through ReferenceApplication.getInstance().injector.
 */
package com.melranor.modules

import com.melranor.ReferenceApplication
import com.melranor.actions.ItemActionClickListener
import com.melranor.activity.MainActivity
import com.melranor.activity.SplashActivity
import com.melranor.custom_views.AdditionalsStepper
import com.melranor.custom_views.Stepper
import com.melranor.custom_views.listeners.DeleteClickListener
import com.melranor.custom_views.listeners.FavSnackBarClickListener
import com.melranor.custom_views.listeners.FavouriteClickListener
import com.melranor.custom_views.listeners.ProductSnackBarListener
import com.melranor.custom_views.listeners.StepperAdditionalCountListener
import com.melranor.custom_views.listeners.StepperCountListener
import com.melranor.push_logic.CampaignReceiver
import com.melranor.push_logic.ProfileUpdateWorker
import com.melranor.screens.account.FieldCheckFragment
import com.melranor.screens.account.LoginFragment
import com.melranor.screens.account.PasswordRecoveryFragment
import com.melranor.screens.account.ProfileFragment
import com.melranor.screens.account.RegistrationFragment
import com.melranor.screens.account.VerificationFragment
import com.melranor.screens.cart.CartFragment
import com.melranor.screens.catalog.CatalogFragment
import com.melranor.screens.catalog.FilterFragment
import com.melranor.screens.checkout.NewProcedureCheckoutFragment
import com.melranor.screens.checkout.OrderSuccessFragment
import com.melranor.screens.favourites.FavouritesFragment
import com.melranor.screens.feedback.FeedBackFragment
import com.melranor.screens.history.common.OrderFragment
import com.melranor.screens.history.list.OrdersListFragment
import com.melranor.screens.main.CardsSliderFragment
import com.melranor.screens.main.LaunchFragment
import com.melranor.screens.menu.MenuFragment
import com.melranor.screens.news.NewsDetailFragment
import com.melranor.screens.news.NewsFragment
import com.melranor.screens.points.AddressPointsFragment
import com.melranor.screens.points.ListPointFragment
import com.melranor.screens.points.MapPointFragment
import com.melranor.screens.points.PointFragment
import com.melranor.screens.postform.PostFormFragment
import com.melranor.screens.product.PhotoGalleryFragment
import com.melranor.screens.product.ProductFragment
import com.melranor.screens.product.ProductsNavigationFragment
import com.melranor.screens.product.additionals.AdditionalCheckboxListener
import com.melranor.screens.product.additionals.AdditionalsRadioGroupListener
import com.melranor.screens.promo.PromoPageFragment
import com.melranor.screens.region.ChooseRegionFragment
import com.melranor.screens.region.RegionClickListener
import com.melranor.screens.region.RegionPickerFragment
import com.melranor.screens.start.StartScreensFragment
import com.melranor.screens.web.WebStaticFragment
import com.melranor.utils.check_providers.InstagramCheckProvider

import dagger.Component

import javax.inject.Singleton

@Singleton
@Component(modules = [AppModule::class, NetModule::class, ConfigModule::class, ShopModule::class, AnaliticsModule::class])
interface Injector {
    fun inject(application: ReferenceApplication)

    fun inject(itemActionClickListener: ItemActionClickListener)

    fun inject(mainActivity: MainActivity)

    fun inject(splashActivity: SplashActivity)

    fun inject(additionalsStepper: AdditionalsStepper)
    fun inject(stepper: Stepper)
    fun inject(deleteClickListener: DeleteClickListener)
    fun inject(favSnackBarClickListener: FavSnackBarClickListener)
    fun inject(favouriteClickListener: FavouriteClickListener)
    fun inject(productSnackBarListener: ProductSnackBarListener)
    fun inject(stepperAdditionalCountListener: StepperAdditionalCountListener)
    fun inject(stepperCountListener: StepperCountListener)

    fun inject(campaignReceiver: CampaignReceiver)
    /**
     * ProfileUpdateWorker calls this from its init block, so its repository is set before
     * WorkManager calls createWork.
     */
    fun inject(worker: ProfileUpdateWorker)

    fun inject(fieldCheckFragment: FieldCheckFragment)
    fun inject(loginFragment: LoginFragment)
    fun inject(passwordRecoveryFragment: PasswordRecoveryFragment)
    fun inject(profileFragment: ProfileFragment)
    fun inject(registrationFragment: RegistrationFragment)
    fun inject(verificationFragment: VerificationFragment)

    fun inject(cartFragment: CartFragment)

    fun inject(catalogFragment: CatalogFragment)

    fun inject(filterFragment: FilterFragment)

    fun inject(procedureCheckoutFragment: NewProcedureCheckoutFragment)
    fun inject(orderSuccessFragment: OrderSuccessFragment)

    fun inject(favouritesFragment: FavouritesFragment)

    fun inject(feedBackFragment: FeedBackFragment)

    fun inject(orderFragment: OrderFragment)
    fun inject(ordersListFragment: OrdersListFragment)

    fun inject(cardsSliderFragment: CardsSliderFragment)
    fun inject(launchFragment: LaunchFragment)

    fun inject(menuFragment: MenuFragment)

    fun inject(newsDetailFragment: NewsDetailFragment)

    fun inject(newsFragment: NewsFragment)

    fun inject(addressPointsFragment: AddressPointsFragment)
    fun inject(listPointFragment: ListPointFragment)
    fun inject(mapPointFragment: MapPointFragment)
    fun inject(pointFragment: PointFragment)

    fun inject(postFormFragment: PostFormFragment)

    fun inject(photoGalleryFragment: PhotoGalleryFragment)

    fun inject(productFragment: ProductFragment)

    fun inject(productsNavigationFragment: ProductsNavigationFragment)

    fun inject(promoPageFragment: PromoPageFragment)

    fun inject(chooseRegionFragment: ChooseRegionFragment)
    fun inject(regionClickListener: RegionClickListener)
    fun inject(regionPickerFragment: RegionPickerFragment)

    fun inject(startScreensFragment: StartScreensFragment)

    fun inject(webStaticFragment: WebStaticFragment)

    /**
     * All overloads share the name inject, so Dagger and Kotlin rely on distinct parameter types;
     * listing the same type twice would clash as a duplicate overload.
     */
    fun inject(additionalCheckboxListener: AdditionalCheckboxListener)

    fun inject(additionalsRadioGroupListener: AdditionalsRadioGroupListener)

    fun inject(instagramCheckProvider: InstagramCheckProvider)
}
