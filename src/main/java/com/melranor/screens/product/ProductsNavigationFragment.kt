/*
 * Shows a swipeable pager of product pages and drives the toolbar menu for whichever product is
 * selected. onCreate reads the arguments into a list of ids, either one item id or the ids of the
 * passed BaseItems, and computes a starting title; onViewCreated hands those ids to
 * ProductsPagerAdapter; onActivityCreated creates the ProductNavigationViewModel and requests the
 * current item. Page changes and onShopItemIdChange ask the view model for an item by id, and its
 * shopItemData, cartInfo and loadingStatus streams update shopItem, count and the pager/progress
 * visibility. onShopItemReceive turns the item and AppInfo into share, call and video flags plus a
 * title, which the menu callbacks then apply.
 */
package com.melranor.screens.product

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.transition.Fade
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.dynamiclinks.ShortDynamicLink
import com.melranor.ReferenceApplication
import com.melranor.actions.ActionHandler
import com.melranor.api.serializable_items.shop_item.Media
import com.melranor.api.serializable_items.shop_item.ShopItem
import com.melranor.configModel.ConfigProvider
import com.melranor.configModel.modelItems.AppInfo
import com.melranor.ext.setBubble
import com.melranor.ext.setSafeVisibility
import com.melranor.listeners.ItemChangeListener
import com.melranor8166.app.R
import com.melranor.screens.CiceroneScreens
import com.melranor.screens.InjectAbstractFragment
import com.melranor.screens.catalog.item.BaseItem
import com.melranor.screens.catalog.item.BaseProduct
import com.melranor.screens.product.components.ProductNavigationViewModel
import com.melranor.utils.Logger
import com.melranor.utils.ValuesUtils
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_products_navigation.*
import ru.terrakok.cicerone.Router

class ProductsNavigationFragment : InjectAbstractFragment(), ItemChangeListener {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var configProvider: ConfigProvider

    /**
     * Items passed through fragmentBundle(baseItems, currentItem); used for the page ids and for
     * the first title, and stays null when the single-id bundle was used.
     */
    private var baseItems: List<BaseItem>? = null

    /**
     * These three flags are computed by the bind methods and only reach the menu through
     * setMenuVisibility, so they can be set before or after the menu exists.
     */
    private var shareVisibility: Boolean = false
    private var callVisibility: Boolean = false
    private var playVisibility: Boolean = false

    private var playIntent: Intent? = null
    private var phone: String? = null
    private var defaultMenu: Menu? = null
    private var shopItem: ShopItem? = null

    /**
     * Cart count kept as text so onPrepareOptionsMenu can put the badge back each time the menu is
     * prepared again.
     */
    private var count: String? = null
    private var title: String? = null

    private lateinit var appInfo: AppInfo

    /**
     * Page index into ids; it starts from the argument (default 0) and is replaced on every page
     * selection.
     */
    private var currentItem = 0
    private lateinit var viewModel: ProductNavigationViewModel
    private lateinit var adapter: ProductsPagerAdapter
    private var itemId: String? = null
    /**
     * Ids shown by the pager, filled once in setInitialsParams before the adapter is built from
     * this same list.
     */
    private val ids = ArrayList<String>()
    private lateinit var router: Router


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        ReferenceApplication.getInstance().injector.inject(this)
        router = ReferenceApplication.getInstance().router
        appInfo = configProvider.config.settings.appInfo
        // Arguments are read here rather than in onViewCreated because setInitialsParams and
        // setTitle below depend on them.
        baseItems = arguments?.getParcelableArrayList(ARG_SHOP_ITEMS_IDS)
        currentItem = arguments?.getInt(ARG_CURRENT_ITEM) ?: 0
        itemId = arguments?.getString(ARG_SHOP_ITEM_ID)

        setInitialsParams()
        setTitle()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // childFragmentManager is used because the product pages are nested inside this fragment.
        adapter = ProductsPagerAdapter(childFragmentManager, ids)

        viewPager.adapter = adapter
        viewPager.currentItem = currentItem

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {

            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {

            }

            override fun onPageSelected(position: Int) {
                currentItem = position
                // Requests the item for the new page so the menu and title follow the selected
                // product.
                getCurrentItem()
            }
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The view model is created here, after the pager is set up; getCurrentItem dereferences
        // viewModel, so it cannot run before this assignment.
        viewModel = ViewModelProviders.of(this, viewModelFactory)[ProductNavigationViewModel::class.java]
        getCurrentItem()
        viewModel.cartInfo.observe(viewLifecycleOwner, Observer { cartInfo ->
            if (cartInfo != null) {
                count = cartInfo.countCart.toString()
                setCount(count)
            }
        })

        viewModel.shopItemData.observe(viewLifecycleOwner, Observer { item ->
            shopItem = item
            onShopItemReceive()
        })
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer { loading ->
            if (loading != null && loading) {
                viewPager.visibility = View.GONE
                progressBar.visibility = View.VISIBLE
            } else {
                viewPager.visibility = View.VISIBLE
                progressBar.visibility = View.GONE
            }
        })


    }

    override fun onResume() {
        super.onResume()
        // Re-binding on resume catches the case where the item arrived before the menu existed:
        // the bind methods return early while defaultMenu is null and leave the flags unchanged.
        onShopItemReceive()

    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_product, menu)
        // The cart action's visibility comes from the app configuration and is set once when the
        // menu is inflated.
        menu.setSafeVisibility(R.id.action_cart, appInfo.isShowCartInProduct)
        // Keeping the menu lets later data (cart count, item flags) change it without waiting for
        // another inflation.
        defaultMenu = menu
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_call -> {
                onCall()
                true
            }
            R.id.action_cart -> {
                router.navigateTo(CiceroneScreens.CartScreen())
                true
            }
            R.id.action_share -> {
                onShare()
                true
            }
            R.id.action_video -> {
                onPlay()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }

    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Reapplies the cached badge and flags because the menu can be prepared again after they
        // were set.
        setCount(count)
        setMenuVisibility()
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_products_navigation
    }

    override fun hideBottomNavigationView(): Boolean {
        return true
    }

    override fun showHomeInToolbar(): Boolean {
        return true
    }

    override fun getTitle(): String? {
        return title
    }

    /**
     * Callback from ItemChangeListener; the id goes to the view model as it is, without the comma
     * splitting that getCurrentItem does.
     */
    override fun onShopItemIdChange(id: String) {
        viewModel.getCachedItem(id)
    }

    private fun setTitle() {
        if (baseItems == null)
            title = ""
        baseItems?.run {
            // Example: currentItem 2 with 3 items whose third is a BaseProduct with article "A-17"
            // gives the item_number string followed by ": A-17"; an out-of-range index, a
            // non-product entry or an empty article falls through to the empty title.
            if (currentItem in 0 until size) {
                val baseProduct = get(currentItem) as? BaseProduct
                val articul = baseProduct?.article
                if (articul != null && articul.isNotEmpty()) {
                    title = getArticle(articul)
                    return
                }
            }
            title = ""

        }
    }

    private fun setCount(count: String?) {
        defaultMenu?.run {
            setBubble(R.id.action_cart, count, context)
        }
    }

    private fun getArticle(article: String): String {
        return getString(R.string.item_number) + ": " + article
    }

    private fun setMenuVisibility() {
        defaultMenu?.run {
            setSafeVisibility(R.id.action_share, shareVisibility)
        }
        defaultMenu?.run {
            setSafeVisibility(R.id.action_call, callVisibility)
        }
        defaultMenu?.run {
            setSafeVisibility(R.id.action_video, playVisibility)
        }
    }

    private fun setInitialsParams() {

        // Вызывается в onCreate
        ids.clear()
        // A single item id takes precedence, so the list is ignored whenever ARG_SHOP_ITEM_ID was
        // supplied; null entries in baseItems are skipped.
        itemId?.let {
            ids.add(it)
        } ?: run {
            baseItems?.forEach {
                it?.let { ids.add(it.id) }
            }
        }

    }

    private fun getCurrentItem() {
        // currentItem must be a valid index into ids; there is no bounds check here.
        val id = ids[currentItem]

        // после запятой в id может идти часть в Base64, запрашиваем товар по части до запятой
        var filteredId = id
        var linkedId: String? = null
        // Example: "42,XYZ" splits into filteredId "42" and linkedId "XYZ"; an id without a comma
        // is used whole and linkedId stays null.
        val pos = id.indexOf(",")
        if (pos != -1) {
            filteredId = id.substring(0, pos)
            linkedId = id.substring(pos + 1)

            Base64.decode(linkedId, 0)
        }

        viewModel.getCachedItem(filteredId)

    }

    private fun onShopItemReceive() {
        // Nothing happens until the view model has delivered an item, which is why both the
        // observer and onResume call this.
        shopItem?.let { shopItem ->

            bindShare()
            bindVideo(shopItem)
            bindCall()

            setMenuVisibility()
            // An article from the loaded item's extra replaces the one computed from baseItems; if
            // it is missing or empty, the previous title stays.
            val extra = shopItem.extra
            if (extra != null) {
                val articul = extra.article
                if (articul != null && articul.isNotEmpty()) {
                    title = getArticle(articul)
                }
            }
            changeTitle()


        }
    }

    private fun bindShare() {
        if (defaultMenu == null) return
        shareVisibility = appInfo.isShareEnabled
    }


    private fun onShare() {
        shopItem?.let {
            // The short link is built asynchronously; sharing only happens on success, and a
            // failure is only logged.
            ValuesUtils.getDeepLinkBuilder(it, configProvider).buildShortDynamicLink()
                    .addOnSuccessListener(OnSuccessListener<ShortDynamicLink> { shortDynamicLink ->
                        ActionHandler.share(context, shortDynamicLink.shortLink.toString())
                    })
                    .addOnFailureListener(OnFailureListener { e ->
                        Logger.e(this@ProductsNavigationFragment::class.java.name, e.message, e)
                    })
        }
    }

    private fun bindCall() {
        if (defaultMenu == null) return
        phone = appInfo.shopPhone
        // The call action is shown only for a non-empty shop phone number from the app
        // configuration.
        callVisibility = phone != null && phone!!.isNotEmpty()

    }

    private fun onCall() {
        phone?.run {
            ActionHandler.dialPhoneNumber(this, context)
        }
    }

    private fun bindVideo(shopItem: ShopItem) {
        if (defaultMenu == null) return

        val media = shopItem.media
        // Takes the URL of the first media entry of type video, or null when there is no media
        // list or no video.
        val uri =
                media?.let {
                    for (m in media) {
                        if (m.type == Media.Type.video)
                            return@let m.url
                    }
                    null;
                }

        // A missing video both hides the action and leaves any earlier playIntent in place, so the
        // flag alone decides whether the action appears.
        uri?.let {
            playVisibility = true
            playIntent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        } ?: run {
            playVisibility = false
        }
    }

    private fun onPlay() {
        activity?.run {
            // resolveActivity returns null when no installed app can open the URL, in which case
            // nothing is started.
            val componentName = playIntent?.resolveActivity(activity!!.packageManager)

            if (componentName == null || playIntent == null) return@run

            this@ProductsNavigationFragment.startActivity(playIntent)
        }
    }

    companion object {

        private const val ARG_SHOP_ITEMS_IDS = "shop items ids"
        private const val ARG_CURRENT_ITEM = "current item"
        private const val ARG_SHOP_ITEM_ID = "shop item id"

        @JvmStatic
        fun fragmentBundle(baseItems: ArrayList<BaseItem>, currentItem: Int): Bundle {
            val bundle = Bundle()
            bundle.putParcelableArrayList(ARG_SHOP_ITEMS_IDS, baseItems)
            bundle.putInt(ARG_CURRENT_ITEM, currentItem)
            return bundle
        }

        @JvmStatic
        fun fragmentBundle(itemId: String?): Bundle {
            val bundle = Bundle()
            bundle.putString(ARG_SHOP_ITEM_ID, itemId)
            return bundle
        }

        @JvmStatic
        fun newInstance(args: Bundle?): ProductsNavigationFragment {
            val itemFragment = ProductsNavigationFragment()
            itemFragment.arguments = args
            itemFragment.enterTransition = Fade()
            return itemFragment
        }
    }


}
