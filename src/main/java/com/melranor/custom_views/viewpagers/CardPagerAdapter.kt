/*
 * Supplies a ViewPager with two pages: a flippable loyalty card at position 0 and a share card at
 * any other position, with backgrounds loaded through Glide from the loyalty config. The loyalty
 * card's bonus, discount, hint text and barcode come from state that updateBarcodeImage stores.
 * That state is drawn through setParams either at once, when a view is passed, or when
 * instantiateFirstCard builds the card later. Tapping the loyalty card flips it to the code side
 * and toggles screen brightness through BrightnessInterface when a barcode exists, or opens the
 * promo page or profile when the user is not authorized. flipCard and nowIsDefaultBrightness are
 * shared between card creation and the click handler, so each rebuild resets them.
 */
package com.melranor.custom_views.viewpagers

import android.content.Context
import android.graphics.drawable.PictureDrawable
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewFlipper

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter

import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.melranor.GlideRequests
import com.melranor.ReferenceApplication
import com.melranor.actions.ActionHandler
import com.melranor.configModel.ConfigProvider
import com.melranor.configModel.modelItems.AppInfo
import com.melranor.configModel.modelItems.Loyality
import com.melranor.custom_views.card_animation.AnimationFactory
import com.melranor.screens.CiceroneScreens
import com.melranor.screens.main.BrightnessInterface
import com.melranor.screens.promo.PromoPageFragment
import com.melranor.utils.svg.SvgSoftwareLayerSetter
import com.melranor8166.app.R
import kotlin.math.roundToInt

class CardPagerAdapter (
        private val context: Context,
        private val glideRequests: GlideRequests,
        private val brightnessInterface: BrightnessInterface,
        configProvider: ConfigProvider
)
    : PagerAdapter() {

    /**
     * Read once from config at construction, so a null value leaves every loyality?. lookup below
     * null for the adapter's lifetime.
     */
    private val loyality: Loyality? = configProvider.config.loyality
    private val appInfo: AppInfo
    /**
     * Points at the most recently built loyalty card so the click handler can flip its
     * ViewFlipper; it stays null until that card is built.
     */
    private var flipCard: View?
    private var barcodeUrl: String? = null
    private var isAuthorized = false
    /**
     * Whole bonus points, already truncated from the Double passed to updateBarcodeImage.
     */
    private var bonusCount = 0
    /**
     * Whole percent, or null when no discount was given, which makes setParams hide the discount
     * views.
     */
    private var discount: Int? = null
    private val barcodeIsQrCode: Boolean
    /**
     * True only for a non-null, non-empty URL; it gates both flipping and the barcode action text.
     */
    private var isBarcodePresent = false
    /**
     * True while the card shows its front at normal brightness; each flip inverts it.
     */
    private var nowIsDefaultBrightness = true

    override fun getCount(): Int {
        return CARDS_NUMBER
    }

    override fun isViewFromObject(view: View, o: Any): Boolean {
        // Each page's key is its own inflated layout, because instantiateItem returns the view
        // itself.
        return view == o
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        var view: View
        // With a count of two, position 0 is the loyalty card and position 1 is the share card.
        when (position) {
            0 -> {
                view = instantiateFirstCard(container)
            }
            else -> {
                view = instantiateSecondCard(container)
            }
        }
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, o: Any) {
        // The cast holds because instantiateItem returned the View as the page key.
        container.removeView(o as View)
    }

    private fun instantiateFirstCard(container: ViewGroup): View {
        val inflater = LayoutInflater.from(container.context)
        val layout = inflater.inflate(R.layout.view_card_1, container, false)
        // Both backgrounds go to the two faces of the flip card, center-cropped and given rounded
        // corners with a radius of 20.
        glideRequests.load(loyality?.cardBackground1)
                .transform(MultiTransformation(CenterCrop(), RoundedCorners(20)))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into((layout.findViewById<View>(R.id.imageView1) as ImageView))
        glideRequests.load(loyality?.cardBackground2)
                .transform(MultiTransformation(CenterCrop(), RoundedCorners(20)))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into((layout.findViewById<View>(R.id.imageView2) as ImageView))
        layout.tag = FLIP_CARD_TAG
        val textColor = ContextCompat.getColor(context, R.color.card_first_text_color)
        layout.findViewById<TextView>(R.id.textView4).setTextColor(textColor)
        layout.findViewById<TextView>(R.id.textView1).setTextColor(textColor)
        layout.findViewById<TextView>(R.id.titleTextView).setTextColor(textColor)
        layout.findViewById<TextView>(R.id.countTextView).setTextColor(textColor)
        layout.findViewById<TextView>(R.id.countDiscountTextView).setTextColor(textColor)
        layout.findViewById<TextView>(R.id.discountTextView).setTextColor(textColor)
        layout.findViewById<TextView>(R.id.pointsTextView).setTextColor(textColor)
        layout.findViewById<TextView>(R.id.actionTextView).setTextColor(textColor)
        // The view is added before setParams, and setParams applies the stored state, so a card
        // rebuilt after paging away shows the latest values.
        container.addView(layout)
        setParams(layout)
        setBarcodeParams(layout)
        // A freshly inflated card starts on its front face, so the brightness flag is reset to
        // match the new view.
        flipCard = layout
        nowIsDefaultBrightness = true
        return layout
    }

    private fun instantiateSecondCard(container: ViewGroup): View {
        val inflater = LayoutInflater.from(container.context)
        val layout = inflater.inflate(R.layout.view_card_2, container, false)
        // The share card reuses the second loyalty background as its own image.
        glideRequests.load(loyality?.cardBackground2)
                .transform(MultiTransformation(CenterCrop(), RoundedCorners(20)))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into((layout.findViewById<View>(R.id.back2ImageView) as ImageView))
        glideRequests.load(loyality?.shareIcon)
                .into((layout.findViewById<View>(R.id.imageView5) as ImageView))
        val textColor = ContextCompat.getColor(context, R.color.card_second_text_color)
        layout.findViewById<TextView>(R.id.textView5).setTextColor(textColor)
        // The whole share card is clickable and shares the configured text.
        layout.setOnClickListener {
            var shareText: String? = loyality?.shareText
            // Если значение shareText получим как null, то поделится строка ""
            if (shareText == null) {
                shareText = ""
            }
            ActionHandler.share(context, shareText)
        }
        container.addView(layout)
        return layout
    }

    /**
     * Stores the state first and redraws only when a view is passed. With a null view, the values
     * wait for the next instantiateFirstCard. Bonus 12.9 becomes 12, and null becomes 0. A
     * discount fraction of 0.15 becomes 15; the result is rounded to the nearest whole percent.
     */
    fun updateBarcodeImage(isAuthorized: Boolean, url: String?, bonusCount: Double?, view: View?, discount: Double?) {
        this.isAuthorized = isAuthorized
        barcodeUrl = url
        this.bonusCount = bonusCount?.toInt() ?: 0
        if (discount != null) {
            this.discount = (discount * 100).roundToInt()
        } else this.discount = null
        // An empty URL counts as no barcode, the same as null.
        isBarcodePresent = url != null && url.isNotEmpty()
        if (view != null)
            setParams(view)
    }

    private fun setParams(view: View) {
        // The copy lets the url != null check below smart-cast the mutable property to a non-null
        // String.
        val url = barcodeUrl
        // Authorized users see bonus, discount and action text chosen by config and stored state;
        // everyone else gets both groups hidden and the auth hint.
        if (isAuthorized) {
            if (view.findViewById<View?>(R.id.countTextView) != null)
                (view.findViewById<View>(R.id.countTextView) as TextView).text = "" + bonusCount
            if (appInfo.showBonusBalanceOnCard) {
                view.findViewById<TextView>(R.id.countTextView).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.pointsTextView).visibility = View.VISIBLE
            } else {
                hidePoints(view)
            }
            if (discount != null) {
                if (appInfo.showPersonalDiscountOnCard) {
                    // For example, a stored discount of 15 gives "15 %".
                    val discountText = if (discount != null) "$discount %" else ""
                    if (view.findViewById<View?>(R.id.countDiscountTextView) != null)
                        (view.findViewById<View>(R.id.countDiscountTextView) as TextView).text = discountText
                    view.findViewById<TextView>(R.id.countDiscountTextView).visibility = View.VISIBLE
                    view.findViewById<TextView>(R.id.discountTextView).visibility = View.VISIBLE
                } else {
                    hideDiscount(view)
                }
            } else {
                hideDiscount(view)
            }
            if (isBarcodePresent) {
                if (view.findViewById<View?>(R.id.actionTextView) != null)
                    (view.findViewById<View>(R.id.actionTextView) as TextView).text = context.getString(R.string.card_to_barcode)
                if (view.findViewById<View?>(R.id.actionTextView) != null)
                    view.findViewById<TextView>(R.id.actionTextView).visibility = View.VISIBLE
            } else {
                if (view.findViewById<View?>(R.id.actionTextView) != null)
                    // INVISIBLE keeps the action text's space in the layout, unlike the GONE used
                    // for points and discount.
                    view.findViewById<TextView>(R.id.actionTextView).visibility = View.INVISIBLE
            }
            // The barcode is loaded only when this view has a barcode image view.
            if (url != null) {
                if (view.findViewById<View?>(R.id.barcodeImageView) != null) {
                    loadBarcode(url, view)
                }
            }
        } else {
            hideDiscount(view)
            hidePoints(view)
            if (view.findViewById<View?>(R.id.actionTextView) != null)
                (view.findViewById<View>(R.id.actionTextView) as TextView).text = context.getString(R.string.card_auth_hint)
        }
        // The listener keeps the isAuthorized value from this call but reads isBarcodePresent when
        // tapped, so it must be reset through setParams after a login change.
        setFlipping(view, isAuthorized)
    }

    private fun loadBarcode(url: String, view: View) {
        // The format is the text after the last dot, ignoring any query string. With no dot,
        // lastIndexOf gives -1, so the whole URL before the query is used. "a/code.SVG" and
        // "code.svg?v=1" both give "svg".
        val dotPosition = url.substringBefore('?').lastIndexOf(".") + 1
        val format = url.substringBefore('?').substring(dotPosition).toLowerCase()
        // SVG codes load as a PictureDrawable with SvgSoftwareLayerSetter as listener; any other
        // format loads as an ordinary image scaled with fitCenter.
        if (format == "svg") {
            val uri = Uri.parse(url)
            glideRequests
                    .`as`(PictureDrawable::class.java)
                    .listener(SvgSoftwareLayerSetter())
                    .load(uri)
                    .into(getCodeImageView(view))
        } else {
            glideRequests
                    .load(url)
                    .fitCenter()
                    .into(getCodeImageView(view))
        }
    }

    private fun getCodeImageView(view: View): ImageView {
        // The target is fixed by config at construction and matches the background frame that
        // setBarcodeParams makes visible.
        return if (barcodeIsQrCode) (view.findViewById<View>(R.id.qrCodeImageView) as ImageView) else (view.findViewById<View>(R.id.barcodeImageView) as ImageView)
    }

    private fun setBarcodeParams(view: View) {
        // Only one of the two code frames is shown; GONE removes the other from layout.
        if (barcodeIsQrCode) {
            (view.findViewById<View>(R.id.barcodeBackground) as FrameLayout).visibility = View.GONE
            (view.findViewById<View>(R.id.qrCodeBackground) as FrameLayout).visibility = View.VISIBLE
        } else {
            (view.findViewById<View>(R.id.barcodeBackground) as FrameLayout).visibility = View.VISIBLE
            (view.findViewById<View>(R.id.qrCodeBackground) as FrameLayout).visibility = View.GONE
        }
    }

    private fun hideDiscount(view: View) {
        view.findViewById<TextView>(R.id.countDiscountTextView).visibility = View.GONE
        view.findViewById<TextView>(R.id.discountTextView).visibility = View.GONE
    }

    private fun hidePoints(view: View) {
        view.findViewById<TextView>(R.id.countTextView).visibility = View.GONE
        view.findViewById<TextView>(R.id.pointsTextView).visibility = View.GONE
    }

    private fun setFlipping(view: View, isAuthorized: Boolean) {
        // Three cases: authorized with a barcode flips the card; authorized without one does
        // nothing; unauthorized navigates away.
        view.setOnClickListener {
            if (isAuthorized && isBarcodePresent) {
                // The flag flips before the animation, so the first tap gives false and sets
                // maximum brightness, and the second tap restores the default.
                nowIsDefaultBrightness = !nowIsDefaultBrightness
                AnimationFactory.flipTransition(flipCard?.findViewById<ViewFlipper?>(R.id.viewFlipper),
                        AnimationFactory.FlipDirection.LEFT_RIGHT, 200L)
                if (nowIsDefaultBrightness) brightnessInterface.setDefaultBrightness()
                else brightnessInterface.setMaxBrightness()
            } else if (!isAuthorized) {
                // Unlike appInfo, this config is read fresh from the application at click time.
                val configProvider = ReferenceApplication.getInstance().configProvider
                if (configProvider.config.settings.appInfo.isShowPromoPage)
                    ReferenceApplication.getInstance().router.navigateTo(CiceroneScreens.PromoPageScreen(PromoPageFragment.fragmentBundle("", "")))
                else
                    ActionHandler.openProfile(false)
            }
        }
    }

    companion object {
        private const val CARDS_NUMBER = 2
        const val FLIP_CARD_TAG = 100
    }

    /**
     * It runs after the property initializers above, so configProvider is read here and every
     * non-null val is set before any method can use it.
     */
    init {
        appInfo = configProvider.config.settings.appInfo
        barcodeIsQrCode = appInfo.barcodeIsQrCode
        flipCard = null
    }
}
