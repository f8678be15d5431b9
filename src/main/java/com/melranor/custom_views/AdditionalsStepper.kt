/*
 * Implements a quantity stepper view: a main button shows a price label, and once the count is
 * above zero it can give way to the count with plus and minus buttons. The style attribute picks
 * one of three layouts and controls coloring and the cost text. The config's stepper-mode flag
 * decides whether the control expands or instead sends a later tap to the cart screen through the
 * Cicerone router. Each click changes number, then listen notifies the OnValueChangeListener, may
 * navigate, and recomputes cartStepper. Hosts drive it through setStepperParams, cost and the two
 * toggle methods.
 */
package com.melranor.custom_views

import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.melranor.ReferenceApplication
import com.melranor.configModel.ConfigProvider
import com.melranor.configModel.modelItems.AppInfo
import com.melranor.listeners.CartListener
import com.melranor.screens.CiceroneScreens
import com.melranor8166.app.R
import javax.inject.Inject
import ru.terrakok.cicerone.Router

class AdditionalsStepper : ConstraintLayout {

    private lateinit var backView: View
    private lateinit var numberButton: TextView
    private lateinit var mainButton: TextView
    private lateinit var plusButton: TextView
    private lateinit var minusButton: TextView
    /**
     * Current count, changed only by the click handlers and setStepperParams.
     */
    private var number = 0
    private var cartListener: CartListener? = null
    private var listener: OnValueChangeListener? = null

    @Inject
    lateinit var configProvider: ConfigProvider
    private var appInfo: AppInfo

    /**
     * True when stepper mode is off and number is above zero. listen reads it before recomputing
     * it, so navigation happens one tap late: from 0, the first main-button tap makes number 1
     * without navigating, and the next tap goes to the cart.
     */
    private var cartStepper = false
    private var router: Router

    /**
     * The setter writes mainButton, so cost must only be assigned after a constructor has run
     * init.
     */
    var cost: String? = null
        set(value) {
            updateCost(value)
            mainButton.text = costString
        }
    private var costString = "+"

    /**
     * 0 and 1 select the big and cart layouts; any other value selects the additionals layout.
     */
    private var style = BASE_STYLE

    /**
     * Set by startAnimation so the number button's color change runs at most once.
     */
    private var isColorChanged = false

    private val originalColor = ContextCompat.getColor(context, R.color.price_button_background)
    private var originalColorSmall: Int? = null
    private val pressedColor = ContextCompat.getColor(context, R.color.price_button_background_secondary)

    constructor(context: Context) : super(context) {
        // Injection must come first, because reading the lateinit configProvider before it is
        // assigned throws.
        ReferenceApplication.getInstance().injector.inject(this)
        appInfo = configProvider.config.settings.appInfo
        router = ReferenceApplication.getInstance().router
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        ReferenceApplication.getInstance().injector.inject(this)
        appInfo = configProvider.config.settings.appInfo
        router = ReferenceApplication.getInstance().router
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        ReferenceApplication.getInstance().injector.inject(this)
        appInfo = configProvider.config.settings.appInfo
        router = ReferenceApplication.getInstance().router
        init(attrs)
    }

    fun setOnValueChangeListener(listener: OnValueChangeListener?) {
        this.listener = listener
    }

    /**
     * Sets the count without notifying the listener and redraws the control without animation;
     * updateState runs first so the next tap navigates correctly.
     */
    fun setStepperParams(number: Int) {
        this.number = number
        updateState()
        openStepper()
    }

    private fun init(attrs: AttributeSet?) {
        attrs?.let {
            val array = context.theme.obtainStyledAttributes(
                it, com.melranor.reference.R.styleable.Stepper, 0, 0
            )

            try {
                // Reads entry 3 of the Stepper styleable, falling back to BASE_STYLE. The finally
                // block recycles the TypedArray even if the read throws.
                style = array.getInteger(3, BASE_STYLE)
            } finally {
                array.recycle()
            }
        }

        // With attachToRoot true, the inflated children become part of this view, so the lookups
        // below search this stepper.
        val view: View = if (style ==  BASE_STYLE)
            LayoutInflater.from(context).inflate(R.layout.view_stepper_big, this, true)
        else if (style == CART_STYLE)
            LayoutInflater.from(context).inflate(R.layout.view_stepper, this, true)
        else
            LayoutInflater.from(context).inflate(R.layout.view_stepper_additionals, this, true)

        backView = view.findViewById(R.id.stepper_back)
        numberButton = view.findViewById(R.id.stepper_number_button)
        mainButton = view.findViewById(R.id.stepper_main_button)
        plusButton = view.findViewById(R.id.stepper_plus_button)
        minusButton = view.findViewById(R.id.stepper_minus_button)

        // Only a tap at zero changes the count, but every enabled tap calls listen, which is where
        // navigation to the cart happens.
        mainButton.setOnClickListener {
            if(isEnabled) {
                if(number == 0){
                    number++
                    openStepper(true)
                }
                listen()
            }
        }

        // Unlike minus, plus updates only the number text and does not call openStepper.
        plusButton.setOnClickListener {
            if(isEnabled) {
                number++
                numberButton.text = number.toString()
                listen()
            }
        }

        // openStepper runs before listen so that, at zero, the simple mode collapses back to the
        // main button.
        minusButton.setOnClickListener {
            if(isEnabled) {
                number--
                openStepper()
                listen()
            }
        }

        numberButton.setOnClickListener {
            if(isEnabled){
            }
        }

        updateStyle()
    }

    private fun updateStyle() {
        if(style != CART_STYLE) {
            val textColor = ContextCompat.getColor(context, R.color.price_button_text_color)
            val backColor = ContextCompat.getColor(context, R.color.price_button_background)
            setBordersAndTextColor(textColor, backColor)
        }
    }

    /**
     * When backColor is not null, backView gets the stepper_back drawable, and the text color is
     * applied to all four buttons.
     */
    private fun setBordersAndTextColor(textColor: Int, backColor: Int?) {
        if(backColor == null) return

        backView.background = resources.getDrawable(R.drawable.stepper_back)

        setTextColor(textColor)
    }

    private fun setTextColor(color: Int) {
        numberButton.setTextColor(color)
        plusButton.setTextColor(color)
        minusButton.setTextColor(color)
        mainButton.setTextColor(color)
    }

    /**
     * The order matters: the listener sees the new count, navigation uses the previous cartStepper
     * value, and only then is cartStepper refreshed.
     */
    private fun listen(){
        listener?.onValueChange(number, this)

        if(cartStepper) goToCart()

        updateState()
    }

    private fun updateState(){
        cartStepper = !appInfo.isStepperMode && number > 0
    }

    private fun goToCart() {
        router.navigateTo(CiceroneScreens.CartScreen())
        cartListener?.onCartSelected()
    }

    /**
     * The expanding layout is used in stepper mode or in the cart style. Otherwise, only the main
     * button's label changes.
     */
    private fun openStepper(isAnimate: Boolean = false) {
        if (appInfo.isStepperMode || style == CART_STYLE) {
            openStepperSimple(isAnimate)
        } else {
            openStepperInCartMode()
        }
    }

    private fun openStepperSimple(isAnimate: Boolean) {
        if (number > 0) {
            mainButton.visibility = View.GONE

            numberButton.visibility = View.VISIBLE
            numberButton.text = numberText()

            plusButton.visibility = View.VISIBLE
            minusButton.visibility = View.VISIBLE

            animateWidth(320)

            setFullColor(pressedColor)
        } else {
            numberButton.visibility = View.GONE

            mainButton.text = costString
            mainButton.visibility = View.VISIBLE

            plusButton.visibility = View.INVISIBLE
            minusButton.visibility = View.INVISIBLE

            animateWidth(128)
            setFullColor(originalColorSmall)
        }
    }

    /**
     * This calls View.startAnimation with an Animation, not the private Boolean overload below.
     */
    private fun animateWidth(newWidth: Int) {
        val animation = ResizeWidthAnimation(this@AdditionalsStepper, newWidth)
        animation.duration = 200
        startAnimation(animation)
    }

    /**
     * Counts other than 0 and 1 leave the label unchanged.
     */
    private fun openStepperInCartMode() {
        when (number) {
            0 -> {
                mainButton.text = "+"
            }
            1 -> {
                mainButton.text = context?.getString(R.string.add_to_cart)
            }
        }
    }

    private fun numberText(): CharSequence {
        return "$number"
    }

    /**
     * Uses ArgbEvaluator so the colors blend channel by channel instead of as plain integers. This
     * only affects BASE_STYLE; other styles just set the flag.
     */
    private fun startAnimation(isAnimate: Boolean) {
        if (style == BASE_STYLE && isAnimate && !isColorChanged) {
            val colorAnimation = ObjectAnimator.ofInt(
                numberButton, "backgroundColor", originalColor, pressedColor
            ).setDuration(1000)
            colorAnimation.setEvaluator(ArgbEvaluator())
            colorAnimation.start()
        } else if (style == BASE_STYLE && !isColorChanged) {
            numberButton.setBackgroundColor(pressedColor)
        }
        isColorChanged = true
    }

    /**
     * Changes the color only when backView's background is a GradientDrawable. A non-null color is
     * used only for the additionals style; every other case uses originalColor.
     */
    private fun setFullColor(color: Int?) {
        val drawable: Drawable? = backView.background
        val gradientDrawable = drawable as? GradientDrawable

        if (color != null && style != BASE_STYLE && style != CART_STYLE) {
            gradientDrawable?.setColor(color)
        } else {
            gradientDrawable?.setColor(originalColor)
        }

        backView.background = gradientDrawable
    }

    /**
     * For example, with BASE_STYLE and cost "5", costString becomes "+", then the filled_bullet
     * string, then "5". Other styles keep "+".
     */
    private fun updateCost(cost: String?) {
        costString = "+"
        if (style == BASE_STYLE && cost != null) {
            costString += "${context?.getString(R.string.filled_bullet)}${cost}"
        }
    }

    /**
     * The click handlers check this view's isEnabled, so disabling it stops every count change,
     * not just the dimming.
     */
    fun toggleEnabled(enabled: Boolean){
        if(enabled){
            alpha = 1F
            isClickable = true
            isEnabled = true
        } else {
            alpha = 0.5F
            isClickable = false
            isEnabled = false
        }
    }

    /**
     * Changes only the plus button's transparency. Its handler still checks the stepper's
     * isEnabled, not this setting.
     */
    fun togglePlusEnabled(enabled: Boolean){
        if(enabled){
            plusButton.alpha  = 1F
        } else {
            plusButton.alpha  = 0.5F
        }
    }

    interface OnValueChangeListener {
        fun onValueChange(number: Int, stepper: AdditionalsStepper)
    }

    companion object {
        private const val BASE_STYLE = 0
        private const val CART_STYLE = 1
    }

}
