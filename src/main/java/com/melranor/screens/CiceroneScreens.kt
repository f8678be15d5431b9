/*
 * Holds the navigation targets for a Cicerone router. Each nested class extends SupportAppScreen
 * and keeps an optional Bundle. When the navigator asks for the screen, it builds a fresh Fragment
 * and passes that Bundle to the fragment's factory. Callers create a screen object and hand it to
 * the router, and fragment creation waits until getFragment runs. The screen classes share no
 * state with one another or with the outer class, whose only member is prevScreen.
 */
package com.melranor.screens

import android.os.Bundle

import androidx.fragment.app.Fragment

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
import com.melranor.screens.main.LaunchFragment
import com.melranor.screens.menu.MenuFragment
import com.melranor.screens.news.NewsDetailFragment
import com.melranor.screens.news.NewsFragment
import com.melranor.screens.points.AddressPointsFragment
import com.melranor.screens.points.MapPointFragment
import com.melranor.screens.points.PointFragment
import com.melranor.screens.postform.PostFormFragment
import com.melranor.screens.product.PhotoGalleryFragment
import com.melranor.screens.product.ProductFragment
import com.melranor.screens.product.ProductsNavigationFragment
import com.melranor.screens.product.ZoomPhotoFragment
import com.melranor.screens.promo.PromoPageFragment
import com.melranor.screens.region.ChooseRegionFragment
import com.melranor.screens.region.RegionPickerFragment
import com.melranor.screens.region.SearchRegionFragment
import com.melranor.screens.start.StartScreensFragment
import com.melranor.screens.web.WebContentFragment
import com.melranor.screens.web.WebStaticFragment
import com.melranor.utils.Logger

import ru.terrakok.cicerone.android.support.SupportAppScreen

/**
 * Its only field is prevScreen. The screens are nested, not inner, classes, so they are built
 * without an outer instance, for example CiceroneScreens.CartScreen(), and cannot reach
 * prevScreen.
 */
class CiceroneScreens {

    /**
     * The type is non-null but set late, so reading it before any assignment throws
     * UninitializedPropertyAccessException. It holds a screen object, which builds its fragment on
     * demand, not a fragment.
     */
    lateinit var prevScreen: SupportAppScreen

    /**
     * The default of null lets callers write LoginScreen(). The factory then receives null instead
     * of a Bundle.
     */
    class LoginScreen(val args: Bundle? = null) : SupportAppScreen() {
        /**
         * A new fragment is built on every call, while the same Bundle object held by this screen
         * is handed over each time. Building the fragment a second time therefore reuses that
         * Bundle instance.
         */
        override fun getFragment(): Fragment {
            // Tag and message are fixed literals, identical in every screen class here. The log
            // line records that some fragment is being created but does not name the class.
            Logger.d("javaClass", "javaClass")
            return LoginFragment.newInstance(args)
        }
    }

    /**
     * There is no default, so callers must pass a Bundle or an explicit null. Compare LoginScreen,
     * where the argument can be left out.
     */
    class RegistrationScreen(val args: Bundle?) : SupportAppScreen() {
        override fun getFragment(): Fragment {
            Logger.d("javaClass", "javaClass")
            return RegistrationFragment.newInstance(args)
        }
    }

    /**
     * Like LoginScreen, the argument is optional and defaults to null.
     */
    class ProfileScreen(val args: Bundle? = null) : SupportAppScreen() {
        override fun getFragment(): Fragment {
            Logger.d("javaClass", "javaClass")
            return ProfileFragment.newInstance(args)
        }
    }

    class PasswordRecoveryScreen(val args: Bundle?) : SupportAppScreen() {
        override fun getFragment(): Fragment {
            Logger.d("javaClass", "javaClass")
            return PasswordRecoveryFragment.newInstance(args)
        }
    }

    class VerificationScreen(val args: Bundle?) : SupportAppScreen() {
        override fun getFragment(): Fragment {
            Logger.d("javaClass", "javaClass")
            return VerificationFragment.newInstance(args)
        }
    }

    /**
     * This follows the same pattern: the Bundle goes to the fragment factory unchanged, and this
     * class adds no keys of its own.
     */
    class FieldCheckScreen(val args: Bundle?) : SupportAppScreen() {
        override fun getFragment(): Fragment {
            Logger.d("javaClass", "javaClass")
            return FieldCheckFragment.newInstance(args)
        }
    }

    /**
     * WebScreen builds WebStaticFragment, while WebContentScreen below builds WebContentFragment.
     * The screen name alone does not say which one is static.
     */
    class WebScreen(val args: Bundle?) : SupportAppScreen() {
        override fun getFragment(): Fragment {
            Logger.d("javaClass", "javaClass")
            return WebStaticFragment.newInstance(args)
        }
    }

    class WebContentScreen(val args: Bundle?) : SupportAppScreen() {
        override fun getFragment(): Fragment {
            Logger.d("javaClass", "javaClass")
            return WebContentFragment.newInstance(args)
        }
    }

    /**
     * The screen name differs from the fragment it builds: CheckoutScreen produces
     * NewProcedureCheckoutFragment.
     */
    class CheckoutScreen(val args: Bundle? = null) : SupportAppScreen() {
        override fun getFragment(): Fragment {
            Logger.d("javaClass", "javaClass")
            return NewProcedureCheckoutFragment.newInstance(args)
        }
    }

    /**
     * The argument is optional, so LaunchScreen() passes null to LaunchFragment.newInstance.
     */
    class LaunchScreen(val args: Bundle? = null) : SupportAppScreen() {
        override fun getFragment(): Fragment {
            Logger.d("javaClass", "javaClass")
            return LaunchFragment.newInstance(args)
        }
    }

    class CatalogScreen(val args: Bundle?) : SupportAppScreen() {
        override fun getFragment(): Fragment {
            Logger.d("javaClass", "javaClass")
            return CatalogFragment.newInstance(args)
        }
    }

    /**
     * CartScreen takes no arguments, and the factory is called with none. Any data the cart shows
     * must come from elsewhere, not from this screen.
     */
    class CartScreen : SupportAppScreen() {
        override fun getFragment(): Fragment {
            Logger.d("javaClass", "javaClass")
            return CartFragment.newInstance()
        }
    }

    /**
     * The fragment is built with its constructor, not a factory. No arguments are set on it here.
     */
    class MenuScreen : SupportAppScreen() {
        override fun getFragment(): Fragment {
            Logger.d("javaClass", "javaClass")
            return MenuFragment()
        }
    }

    /**
     * ProductNavigationScreen and ProductScreen below both forward their Bundle. They differ only
     * in the fragment class they build.
     */
    class ProductNavigationScreen(val args: Bundle?) : SupportAppScreen() {
        override fun getFragment(): Fragment {
            Logger.d("javaClass", "javaClass")
            return ProductsNavigationFragment.newInstance(args)
        }
    }

    class ProductScreen(val args: Bundle?) : SupportAppScreen() {
        override fun getFragment(): Fragment {
            Logger.d("javaClass", "javaClass")
            return ProductFragment.newInstance(args)
        }
    }

    /**
     * As with MenuScreen, the fragment comes from its constructor and gets no Bundle from this
     * screen.
     */
    class FavouritesScreen : SupportAppScreen() {
        override fun getFragment(): Fragment {
            Logger.d("javaClass", "javaClass")
            return FavouritesFragment()
        }
    }

    class NewsScreen(val args: Bundle?) : SupportAppScreen() {
        override fun getFragment(): Fragment {
            Logger.d("javaClass", "javaClass")
            return NewsFragment.newInstance(args)
        }
    }

    class NewsDetailScreen(val args: Bundle?) : SupportAppScreen() {
        override fun getFragment(): Fragment {
            Logger.d("javaClass", "javaClass")
            return NewsDetailFragment.newInstance(args)
        }
    }

    /**
     * The name differs from the fragment: GalleryScreen builds PhotoGalleryFragment.
     */
    class GalleryScreen(val args: Bundle?) : SupportAppScreen() {
        override fun getFragment(): Fragment {
            Logger.d("javaClass", "javaClass")
            return PhotoGalleryFragment.newInstance(args)
        }
    }

    class ZoomPhotoScreen(val args: Bundle?) : SupportAppScreen() {
        override fun getFragment(): Fragment {
            Logger.d("javaClass", "javaClass")
            return ZoomPhotoFragment.newInstance(args)
        }
    }

    /**
     * FiltersScreen builds FilterFragment from the catalog package.
     */
    class FiltersScreen(val args: Bundle?) : SupportAppScreen() {
        override fun getFragment(): Fragment {
            Logger.d("javaClass", "javaClass")
            return FilterFragment.newInstance(args)
        }
    }

    /**
     * The argument is optional and defaults to null, so ChooseRegionScreen() is valid.
     */
    class ChooseRegionScreen(val args: Bundle? = null) : SupportAppScreen() {
        override fun getFragment(): Fragment {
            Logger.d("javaClass", "javaClass")
            return ChooseRegionFragment.newInstance(args)
        }
    }

    /**
     * AddressScreen builds AddressPointsFragment, and its Bundle defaults to null.
     */
    class AddressScreen(val args: Bundle? = null) : SupportAppScreen() {
        override fun getFragment(): Fragment {
            Logger.d("javaClass", "javaClass")
            return AddressPointsFragment.newInstance(args)
        }
    }

    /**
     * MapPointsScreen builds MapPointFragment. Unlike AddressScreen, its Bundle has no default.
     */
    class MapPointsScreen(val args: Bundle?) : SupportAppScreen() {
        override fun getFragment(): Fragment {
            Logger.d("javaClass", "javaClass")
            return MapPointFragment.newInstance(args)
        }
    }

    class PointScreen(val args: Bundle?) : SupportAppScreen() {
        override fun getFragment(): Fragment {
            Logger.d("javaClass", "javaClass")
            return PointFragment.newInstance(args)
        }
    }

    class SearchRegionScreen(val args: Bundle?) : SupportAppScreen() {
        override fun getFragment(): Fragment {
            Logger.d("javaClass", "javaClass")
            return SearchRegionFragment.newInstance(args)
        }
    }

    /**
     * The empty parentheses declare a no-argument primary constructor, which is the same as
     * leaving them out. The factory is called without a Bundle.
     */
    class RegionPickerScreen() : SupportAppScreen() {
        override fun getFragment(): Fragment {
            Logger.d("javaClass", "javaClass")
            return RegionPickerFragment.newInstance()
        }
    }

    /**
     * The fragment is created with its constructor, so no arguments are attached by this screen.
     */
    class OrdersListScreen : SupportAppScreen() {
        override fun getFragment(): Fragment {
            Logger.d("javaClass", "javaClass")
            return OrdersListFragment()
        }
    }

    /**
     * OrderScreen builds OrderFragment from the shared history package, while OrdersListScreen
     * above builds the list fragment.
     */
    class OrderScreen(val args: Bundle?) : SupportAppScreen() {
        override fun getFragment(): Fragment {
            Logger.d("javaClass", "javaClass")
            return OrderFragment.newInstance(args)
        }
    }

    /**
     * OrderSuccessScreen requires an explicit Bundle or null. It has no default, unlike
     * CheckoutScreen.
     */
    class OrderSuccessScreen(val args: Bundle?) : SupportAppScreen() {
        override fun getFragment(): Fragment {
            Logger.d("javaClass", "javaClass")
            return OrderSuccessFragment.newInstance(args)
        }
    }

    /**
     * FeedbackScreen builds FeedBackFragment. Note the different capitalisation of the fragment
     * class.
     */
    class FeedbackScreen(val args: Bundle?) : SupportAppScreen() {
        override fun getFragment(): Fragment {
            Logger.d("javaClass", "javaClass")
            return FeedBackFragment.newInstance(args)
        }
    }

    /**
     * The argument is optional, so PostFormScreen() hands null to the factory.
     */
    class PostFormScreen(val args: Bundle? = null) : SupportAppScreen() {
        override fun getFragment(): Fragment {
            Logger.d("javaClass", "javaClass")
            return PostFormFragment.newInstance(args)
        }
    }

    /**
     * This is another no-argument screen. Its fragment comes from a factory that takes nothing, so
     * this screen has no way to pass data.
     */
    class StartScreen() : SupportAppScreen() {
        override fun getFragment(): Fragment {
            Logger.d("javaClass", "javaClass")
            return StartScreensFragment.newInstance()
        }
    }

    /**
     * The argument defaults to null. With no Bundle, the factory receives null and any handling of
     * that case lies inside PromoPageFragment.
     */
    class PromoPageScreen(val args: Bundle? = null) : SupportAppScreen() {
        override fun getFragment(): Fragment {
            Logger.d("javaClass", "javaClass")
            return PromoPageFragment.newInstance(args)
        }
    }

}
