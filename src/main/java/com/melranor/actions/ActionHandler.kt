/*
 * Turns an Action (a type plus a string parameter and an optional title) into app behaviour,
 * mostly by moving the shared router to a screen, and otherwise by starting outside apps through
 * intents, showing toasts or running a region change. Callers enter through the handleAction
 * overloads, handleFirstLaunchAction or handleDeepLink, and every path ends in the same
 * dispatcher. Catalog, category and product actions are blocked with a toast while regions are
 * enabled and none is chosen. The navigation flag decides between replacing the stack root and
 * replacing only the current screen.
 */
package com.melranor.actions

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import com.melranor.ReferenceApplication
import com.melranor.actions.ActionType.*
import com.melranor.api.ApiClient
import com.melranor.cabinet_api.CabinetApiClient
import com.melranor.configModel.modelItems.AppInfo
import com.melranor.ext.showDebugToast
import com.melranor.ext.showReleaseToast
import com.melranor.screens.CiceroneScreens.*
import com.melranor.screens.catalog.CatalogFragment
import com.melranor.screens.feedback.FeedBackFragment
import com.melranor.screens.main.LaunchFragment
import com.melranor.screens.news.NewsFragment
import com.melranor.screens.points.PointFragment
import com.melranor.screens.postform.PostFormFragment
import com.melranor.screens.product.PhotoGalleryFragment
import com.melranor.screens.product.ProductsNavigationFragment
import com.melranor.screens.region.ChooseRegionFragment
import com.melranor.screens.region.RegionClickListener
import com.melranor.screens.web.WebStaticFragment
import com.melranor.utils.Logger
import com.melranor8166.app.R
import io.reactivex.android.schedulers.AndroidSchedulers
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.Screen

/**
 * Holds no instance state; all behaviour lives in the companion, so it is used only as
 * ActionHandler.handleAction(...) and the like.
 */
class ActionHandler private constructor() {

    init {
        // Makes any instance creation fail, even one that gets past the private constructor.
        throw AssertionError()
    }

    companion object {

        /**
         * Read from the application singleton once, when the companion is first touched, so the
         * application must already be set up by then; later calls keep these same references.
         */
        private val router: Router = ReferenceApplication.getInstance().router
        private val appInfo: AppInfo = ReferenceApplication.getInstance().configProvider.config.settings.appInfo
        private const val TAG = "ActionHandler"

        /**
         * The first action at launch always becomes the new root of the stack, so no earlier
         * screen remains under it.
         */
        fun handleFirstLaunchAction(action: Action) {
            val context = ReferenceApplication.getInstance().applicationContext
            handleAction(action = action, context = context, isNewRoot = true)
        }

        /**
         * A null action is a no-op; the application context is used because the caller has none.
         */
        fun handleAction(action: Action?, isFromPush: Boolean = false) {
            if (action == null) {
                return
            }
            val context = ReferenceApplication.getInstance().applicationContext
            handleAction(action = action, context = context, isFromPush = isFromPush)
        }

        /**
         * Example: regions enabled, none chosen, and an openProduct action: checkAction gives
         * false, so the user sees the choose-region toast and nothing opens, unless the action
         * came from a push, which skips the check.
         */
        fun handleAction(action: Action, context: Context?, isNewRoot: Boolean = false, isFromPush: Boolean = false) {
            if (!checkAction(action) && !isFromPush) {
                showRegionToast(context)
                return
            }
            // openGallery, updateProfileData and applyPromo reach the empty else branch and do
            // nothing.
            when (action.type) {
                openCategory -> {
                    // An empty or null title is passed as null rather than as an empty name.
                    val catalogBundle = CatalogFragment.fragmentBundle(categoryId = action.param, categoryName = action.headTitle.takeIf { !it.isNullOrEmpty() })
                    navigate(CatalogScreen(catalogBundle), isNewRoot)
                }
                openCatalog -> openCatalog(isNewRoot)
                openProduct -> navigate(ProductNavigationScreen(ProductsNavigationFragment.fragmentBundle(action.param)), isNewRoot)
                openSearch -> navigate(CatalogScreen(CatalogFragment.fragmentBundle(action.param)), isNewRoot)
                // Both types treat param as a URL and open it in the in-app web screen.
                openContent,
                openUrl -> navigate(
                        WebScreen(args = WebStaticFragment.getBundleToUrl(action.param, null, action.addParameters, true)),
                        isNewRoot
                )
                openUrlExternal -> openExternalUrl(action.param, context)
                doCall -> dialPhoneNumber(action.param, context)
                openCart -> navigate(CartScreen(), isNewRoot)
                openMainScreen -> navigate(LaunchScreen(LaunchFragment.fragmentBundle(false)), isNewRoot)
                openShops -> navigate(AddressScreen(), isNewRoot)
                openHistory -> navigate(OrdersListScreen(), isNewRoot)
                openArticles -> navigate(NewsScreen(NewsFragment.fragmentBundle(action.param)), isNewRoot)
                openFavourites -> navigate(FavouritesScreen(), isNewRoot)
                openForm -> navigate(FeedbackScreen(FeedBackFragment.fragmentBundle(action.param)), isNewRoot)
                openPostForm -> navigate(PostFormScreen(PostFormFragment.fragmentBundle(action.param, action.headTitle)), isNewRoot)
                openProfile -> openProfile(isNewRoot)
                openMenu -> navigate(MenuScreen(), isNewRoot)
                openPoint -> navigate(PointScreen(PointFragment.fragmentBundle(action.param)), isNewRoot)
                // The single parameter is wrapped as a one-item list for the gallery screen.
                openBarcode -> navigate(GalleryScreen(PhotoGalleryFragment.fragmentBundle(getParamArray(action.param), true)), isNewRoot)
                changeRegion -> changeRegion(action, context)
                else -> {
                }
            }
        }

        /**
         * Null stays null rather than becoming an empty array.
         */
        private fun getParamArray(param: String?): Array<String>? = if (param == null) null else arrayOf(param)

        /**
         * Reads the action from the atype and aparam query parameters; a link without atype is
         * ignored, and a missing aparam becomes an empty string.
         */
        fun handleDeepLink(link: String?, context: Context) {
            if (link == null) {
                return
            }
            val actionString = Uri.parse(link).getQueryParameter("atype")
            val aparam = Uri.parse(link).getQueryParameter("aparam") ?: ""
            if (actionString != null) {
                // An unknown atype becomes openMainScreen, and a deep link never resets the root,
                // because isNewRoot keeps its default of false.
                handleAction(action = Action(type = ActionType.getActionType(actionString), param = aparam), context = context)
            }
        }

        private fun changeRegion(action: Action, context: Context?) {
            if (context == null) {
                return
            }
            // Guards against direct calls with another action type.
            if (action.type != changeRegion) {
                return
            }
            if (action.param.isNullOrEmpty()) {
                // With no region id, the user picks one on a pushed screen instead of replacing
                // the current one.
                router.navigateTo(ChooseRegionScreen(ChooseRegionFragment.fragmentBundle(isShowDialog = true)))
                return
            }
            var message = context.getString(R.string.change_region_text)
            val headTitle = action.headTitle
            // The title is put in place of the {1} token in the localized text; without a title
            // the token stays as it is.
            if (headTitle != null) message = message.replace("{1}", headTitle)

            // The region loads only after the user confirms; the dialog cannot be dismissed any
            // other way.
            showAlert(message, context, DialogInterface.OnClickListener { dialog, _ ->
                loadNewRegion(action, context)
                dialog?.cancel()
            })
        }

        fun openProfile(isNewRoot: Boolean) {
            // A stored cabinet token counts as being logged in; without one the login screen opens
            // instead.
            if (CabinetApiClient.getInstance().cabinetToken != null) {
                navigate(ProfileScreen(), isNewRoot)
            } else {
                navigate(LoginScreen(), isNewRoot)
            }
        }

        fun openPostForm(isNewRoot: Boolean) {
            navigate(PostFormScreen(), isNewRoot)
        }

        /**
         * Returns whether the region check passed, so callers can skip their own follow-up when
         * the catalog did not open.
         */
        fun openRootCatalog(): Boolean {
            val checkRegion = checkRegion()
            if (checkRegion) {
                openCatalog(true)
            } else {
                showRegionToast(ReferenceApplication.getInstance().applicationContext)
            }
            return checkRegion
        }

        private fun openCatalog(isNewRoot: Boolean) {
            // Category id "0" with an empty name is the root catalog.
            navigate(CatalogScreen(CatalogFragment.fragmentBundle(categoryId = "0", categoryName = "")), isNewRoot)
        }

        /**
         * newRootScreen clears the back stack down to this screen; replaceScreen swaps only the
         * top one.
         */
        private fun navigate(screen: Screen, isNewRoot: Boolean) {
            if (isNewRoot) {
                router.newRootScreen(screen)
            } else {
                router.replaceScreen(screen)
            }
        }

        fun dialPhoneNumber(phoneNumber: String?, context: Context?) {
            // Null or empty numbers are ignored; ACTION_DIAL only opens the dialer with the number
            // filled in and does not place the call.
            if (phoneNumber != null && phoneNumber.isNotEmpty()) {
                val intent = Intent(Intent.ACTION_DIAL)
                intent.data = Uri.parse("tel:$phoneNumber")

                sendIntent(context, intent)
            }
        }

        fun sendEmail(mail: String?, context: Context?) {
            if (mail == null) {
                return
            }
            val intent = Intent(Intent.ACTION_SENDTO)
            intent.data = Uri.parse("mailto:")
            // EXTRA_EMAIL takes an array, so the one address is wrapped.
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(mail))
            sendIntent(context, intent)
        }

        fun share(context: Context?, text: String?) {
            if (text == null) {
                return
            }
            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            intent.putExtra(Intent.EXTRA_TEXT, text)
            intent.type = "text/plain"
            sendIntent(context, intent)
        }

        /**
         * Coordinates are read as [longitude, latitude]: [37.6, 55.7] gives
         * lat_to=55.7&lon_to=37.6. When the first navigation app cannot handle the intent, the
         * maps app is tried next.
         */
        fun openYandexNavigation(coordinates: DoubleArray?, context: Context?) {
            if (coordinates == null || coordinates.size < 2) {
                return
            }
            val intentUri = Uri.parse("yandexnavi://build_route_on_map?lat_to=" + coordinates[1] + "&lon_to=" + coordinates[0])
            val intent = Intent(Intent.ACTION_VIEW, intentUri)
            intent.setPackage("ru.yandex.yandexnavi")
            // Without a context there is no way to resolve or start anything, so the call ends
            // here.
            val packageManager = context?.packageManager ?: return
            if (intent.resolveActivity(packageManager) != null) {
                context.startActivity(intent)
            } else {
                openGoogleNavigation(coordinates, context)
            }
        }

        private fun openGoogleNavigation(coordinates: DoubleArray, context: Context) {
            // Uses the same [longitude, latitude] order as the caller, written as "lat,lon".
            val intentUri = Uri.parse("google.navigation:q=" + coordinates[1] + "," + coordinates[0])
            val intent = Intent(Intent.ACTION_VIEW, intentUri)
            intent.setPackage("com.google.android.apps.maps")
            if (intent.resolveActivity(context.packageManager) != null) {
                context.startActivity(intent)
            } else {
                // The debug toast is the only feedback when neither app is installed.
                context.showDebugToast(ActionHandler::class.java.name + "Navigation Apps not found")
            }
        }

        private fun openExternalUrl(url: String?, context: Context?) {
            if (url == null) {
                return
            }
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            sendIntent(context, intent)
        }

        /**
         * The intent starts only when a context exists and some activity can handle it; otherwise
         * it is dropped without notice.
         */
        private fun sendIntent(context: Context?, intent: Intent) {
            val packageManager = context?.packageManager
            if (context != null && packageManager != null)
                if (intent.resolveActivity(packageManager) != null) {
                    startActivity(context = context, intent = intent)
                }
        }

        // On failure retries once more with FLAG_ACTIVITY_NEW_TASK
        private fun startActivity(count: Int = 0, context: Context, intent: Intent) {
            // count 0 is the first attempt and 1 the retry; at 2 the loop stops, so at most two
            // starts are tried.
            if (count > 1) return
            try {
                context.startActivity(intent)
            } catch (e: RuntimeException) {
                Logger.e(TAG, e.message)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(count + 1, context, intent)
            }
        }

        private fun checkRegion(): Boolean {
            // With regions off or not configured, every action passes.
            if (appInfo.regionInfo == null || !appInfo.regionInfo.isEnabled) {
                return true
            }
            return ReferenceApplication.getInstance().region.isPresent
        }

        fun checkAction(action: Action): Boolean {
            // Passes when the region is fine, or when the action is not one of the three
            // region-dependent types.
            return checkRegion() ||
                    action.type != openCatalog &&
                    action.type != openCategory &&
                    action.type != openProduct
        }

        private fun showRegionToast(context: Context?) {
            if (context != null) {
                context.showReleaseToast(context.getString(R.string.choose_region))
            }
        }

        private fun showAlert(message: String, context: Context, listener: DialogInterface.OnClickListener) {
            // Not cancelable, so the OK button, whose listener dismisses the dialog, is the only
            // way out.
            AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setMessage(message)
                    .setPositiveButton(context.getString(R.string.ok), listener)
                    .show()
        }

        @SuppressLint("CheckResult")
        internal fun loadNewRegion(action: Action, context: Context) {
            // Fetches the region by the action's id, then applies it on the main thread through
            // the same listener that a manual region pick uses; a null region does nothing, and
            // errors are only logged.
            ApiClient.getInstance().getRegion(action.param)
                    .map { regionResponse -> regionResponse.response.region }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ region ->
                        if (region != null) {
                            val regionCallback = RegionClickListener(region, false)
                            regionCallback.click(context)
                        }
                    }) { e -> Logger.e("ChangeRegionFromAction", e.message, e) }
        }
    }
}
