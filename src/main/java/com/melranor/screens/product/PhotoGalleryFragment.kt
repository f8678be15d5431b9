/*
 * Shows a looping pager of image URLs taken from the fragment arguments, optionally padded, and
 * offers a share action when a product is passed in. Callers build the arguments with
 * fragmentBundle and attach them with newInstance. onCreate reads them after injection, because
 * appInfo comes from the injected configProvider. Sharing builds a short dynamic link
 * asynchronously and hands the resulting URL to ActionHandler.
 */
package com.melranor.screens.product

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View

import com.melranor.ReferenceApplication
import com.melranor.actions.ActionHandler
import com.melranor.api.serializable_items.shop_item.ShopItem
import com.melranor.configModel.ConfigProvider
import com.melranor.configModel.modelItems.AppInfo
import com.melranor.reference.R
import com.melranor.screens.InjectAbstractFragment
import com.melranor.utils.Logger
import com.melranor.utils.ValuesUtils

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_photo_gallery.*

class PhotoGalleryFragment : InjectAbstractFragment() {

    @Inject
    lateinit var configProvider: ConfigProvider
    private val images = ArrayList<String>()
    private var shopItem: ShopItem? = null
    private var addPadding: Boolean = false
    private lateinit var appInfo: AppInfo

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val app = ReferenceApplication.getInstance()
        // Injection must run before appInfo is read below, or accessing the lateinit
        // configProvider throws.
        app.injector.inject(this)
        // Clearing first keeps images from doubling if onCreate runs again on this instance.
        images.clear()
        arguments?.getStringArray(ARG_IMAGES)?.let {
            images.addAll(it)
        }
        shopItem = arguments?.getParcelable(ARG_ITEM)
        // Falls back to false both when the key is missing and when there are no arguments at all.
        addPadding = arguments?.getBoolean(ARG_PADDING, false) ?: false
        appInfo = configProvider.config.settings.appInfo
        // The share menu is only offered when a product was passed in
        setHasOptionsMenu(shopItem != null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loopImageViewPager.setImages(images, true)
        if (addPadding) {
            val padding = resources.getDimensionPixelSize(R.dimen.standard_padding)
            loopImageViewPager.setPadding(padding, padding, padding, padding)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_share, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        menu.findItem(R.id.action_share)?.let {
            // A product enables the menu, but the share item stays hidden unless the app settings
            // enable sharing.
            it.isVisible = appInfo.isShareEnabled
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.action_share) {
            onShare()
            true
        } else super.onOptionsItemSelected(item)

    }

    private fun onShare() {
        // On success the short link is shared as a string; on failure it is only logged, with
        // nothing shown to the user.
        ValuesUtils.getDeepLinkBuilder(shopItem, configProvider)
                .buildShortDynamicLink()
                .addOnSuccessListener {
                    ActionHandler.share(context, it.shortLink.toString())
                }
                .addOnFailureListener {
                    Logger.e(this::class.java.name, it.message, it)
                }
    }

    companion object {
        private const val ARG_IMAGES = "images"
        private const val ARG_ITEM = "item"
        private const val ARG_PADDING = "addPadding"

        /**
         * With the defaults the gallery is unpadded and has no share menu; a null images array
         * leaves the gallery empty because onCreate skips it.
         */
        fun fragmentBundle(images: Array<String>?, addPadding: Boolean = false, shopItem: ShopItem? = null) = Bundle().apply {
            putStringArray(ARG_IMAGES, images)
            putBoolean(ARG_PADDING, addPadding)
            putParcelable(ARG_ITEM, shopItem)
        }

        fun newInstance(args: Bundle?): PhotoGalleryFragment {
            val fragment = PhotoGalleryFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutRes() = R.layout.fragment_photo_gallery

    override fun getTitle(): String = ""

    override fun hideBottomNavigationView(): Boolean = true

    override fun showHomeInToolbar(): Boolean = true
}
