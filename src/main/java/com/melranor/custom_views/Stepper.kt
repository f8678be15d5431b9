/*
 * Provides a cart quantity control: a main button starts the count, plus and minus buttons change
 * it, and a number button shows it. Each constructor injects the config, reads appInfo and the
 * router, then calls init, which inflates one of three layouts by style and wires the click
 * handlers. Every click that changes the count goes through listen, which notifies the value
 * listener, may open the cart, and then refreshes the cartStepper flag. openStepper picks between
 * the counter layout and the cart-mode button text, and updateCost builds the main button label.
 */
package com.melranor.custom_views

import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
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
import com.melranor.utils.ToastProvider
import com.melranor8166.app.R

import javax.inject.Inject

import ru.terrakok.cicerone.Router

class Stepper : ConstraintLayout {
    companion object {
        private const val BASE_STYLE = 0
        private const val CART_STYLE = 1
    }
    private val originalColor: Int = ContextCompat.getColor(context, R.color.price_button_background)
    private var originalColorSmall: Int? = null
    private val pressedColor: Int = ContextCompat.getColor(context, R.color.price_button_background_secondary)

    private lateinit var backView: View
    private lateinit var minusButton: TextView
    private lateinit var plusButton: TextView
    private lateinit var numberButton: TextView
    private lateinit var mainButton: TextView
    private var isColorChanged = false
    /**
     * BASE_STYLE and CART_STYLE pick their own layouts; any other value from the attribute
     * inflates the additionals layout.
     */
    private var style = BASE_STYLE
    /**
     * Must be assigned before a click on a disabled stepper, because that click shows it in a
     * toast and an unset lateinit throws.
     */
    lateinit var minAmountStr : String
    @Inject
    lateinit var configProvider: ConfigProvider
    private lateinit var appInfo: AppInfo
    private lateinit var router: Router
    /**
     * Receives every count change that passes through listen. Clicks on the main button that do
     * not change the count are reported too.
     */
    private var listener: Stepper.OnValueChangeListener? = null
    private var cartListener: CartListener? = null
    /**
     * Read by listen before updateState refreshes it, so the cart opens on the click after the one
     * that made the count positive.
     */
    private var cartStepper = false
    private var number: Int = 0
    private var costString: String? = context.getString(R.string.go_to_cart)

    /**
     * Injection has to run first, because configProvider is lateinit and is read on the next line.
     */
    constructor(context: Context) : super(context) {
        ReferenceApplication.getInstance().injector.inject(this)
        this.appInfo = configProvider.config.settings.appInfo
        this.router = ReferenceApplication.getInstance().router
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        ReferenceApplication.getInstance().injector.inject(this)
        this.appInfo = configProvider.config.settings.appInfo
        this.router = ReferenceApplication.getInstance().router
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        ReferenceApplication.getInstance().injector.inject(this)
        this.appInfo = configProvider.config.settings.appInfo
        this.router = ReferenceApplication.getInstance().router
        init(attrs)
    }

    interface OnValueChangeListener {
        fun onValueChange(number: Int, stepper: Stepper)
    }

    fun setOnValueChangeListener(listener: Stepper.OnValueChangeListener?) {
        this.listener = listener
    }

    fun setCartListener(cartListener: CartListener?) {
        this.cartListener = cartListener
    }

    /**
     * Sets the count from outside without notifying the listener. It refreshes cartStepper first,
     * so the next click already knows whether to open the cart.
     */
    fun setStepperParams(number: Int) {
        this.number = number
        updateState()
        openStepper()
    }

    fun modifyCost(cost: String) {
        updateCost(cost)
        mainButton.text = this.costString
    }

    /**
     * Stores the value and rebuilds the label exactly like modifyCost does. The label is applied
     * straight to mainButton even while it is hidden.
     */
    var cost: String? = null
        set(value) {
            field = value
            updateCost(value)
            mainButton.text = this.costString
        }

    private fun init(attrs: AttributeSet?) {

        if (attrs != null) {
            val typedArray = context.theme.obtainStyledAttributes(
                attrs, com.melranor.reference.R.styleable.Stepper, 0, 0)
            try {
                // index 3 of the Stepper styleable holds the stepper style
                style = typedArray.getInteger(3, BASE_STYLE)
            } finally {
                typedArray.recycle()
            }
        }

        val view: View
        when (style) {
            BASE_STYLE -> {
                view = LayoutInflater.from(context).inflate(R.layout.view_stepper_big, this, true)
            }
            CART_STYLE -> {
                view = LayoutInflater.from(context).inflate(R.layout.view_stepper, this, true)
            }
            else -> {
                view = LayoutInflater.from(context).inflate(R.layout.view_stepper_additionals, this, true)
            }
        }

        backView = view.findViewById(R.id.stepper_back)
        numberButton = view.findViewById(R.id.stepper_number_button)
        mainButton = view.findViewById(R.id.stepper_main_button)
        plusButton = view.findViewById(R.id.stepper_plus_button)
        minusButton = view.findViewById(R.id.stepper_minus_button)
        // Worked example with stepper mode off: count 0 becomes 1, and listen sees cartStepper
        // false, then sets it. A second click finds count 1 with cartStepper true, so it navigates
        // to the cart.
        mainButton.setOnClickListener {
            if(isEnabled) {
                if (number == 0) {
                    number++
                    openStepper(true)
                }
                listen()
            }
            else{
                ToastProvider.showReleaseToast(context, minAmountStr)
            }
        }

        plusButton.setOnClickListener {
            if(isEnabled) {
                // Only the label is refreshed here. The visibility and colours set by openStepper
                // stay as they are while the count grows.
                number++
                numberButton.text = numberText()
                listen()
            }
        }

        minusButton.setOnClickListener {
            if(isEnabled) {
                // openStepper runs after the decrement, so reaching 0 in simple mode hides the
                // counter and brings back the main button.
                number--
                openStepper()
                listen()
            }
        }

        numberButton.setOnClickListener {
            if(isEnabled) {
                // Tapping the number opens the cart only in the base style. In other styles the
                // tap does nothing.
                if (style == BASE_STYLE)
                    goToCart()
            }
        }
        updateStyle()
    }

    private fun updateStyle() {
        if(style != CART_STYLE) {
            setBordersAndTextColor(
                ContextCompat.getColor(context, R.color.price_button_text_color),
                ContextCompat.getColor(context, R.color.price_button_background))
        }
    }

    /**
     * A null backColor skips all changes. Otherwise the background is reset to the stepper_back
     * drawable, and backColor itself is not applied.
     */
    private fun setBordersAndTextColor(color: Int, backColor: Int?) {
        if (backColor == null)
            return

        backView.background = resources.getDrawable(R.drawable.stepper_back)
        setTextColor(color)
    }

    private fun setTextColor(color: Int) {
        numberButton.setTextColor(color)
        plusButton.setTextColor(color)
        minusButton.setTextColor(color)
        mainButton.setTextColor(color)
    }

    private fun listen() {
        listener?.onValueChange(number, this)
        if (cartStepper)
            goToCart()
        updateState()
    }

    private fun updateState() {
        // The flag is true only when stepper mode is off and at least one item is counted.
        cartStepper = !appInfo.isStepperMode && number > 0
    }

    private fun goToCart() {
        router.navigateTo(CiceroneScreens.CartScreen())
        cartListener?.onCartSelected()
    }

    private fun openStepper(isAnimate: Boolean = false) {
        // The cart style always uses the counter layout, even when the app config turns stepper
        // mode off.
        if (this.appInfo.isStepperMode || style == CART_STYLE) {
            openStepperSimple(isAnimate)
        } else{
            openStepperInCartMode()
        }
    }

    private fun openStepperSimple(isAnimate: Boolean) {
        if (number > 0) {
            mainButton.visibility = View.GONE
            numberButton.visibility = View.VISIBLE
            numberButton.text = numberText()
            plusButton.visibility = View.VISIBLE
            minusButton.visibility=View.VISIBLE
            startAnimation(isAnimate)
            setFullColor(pressedColor)
        } else {
            numberButton.visibility = View.GONE
            mainButton.text = costString
            mainButton.visibility = View.VISIBLE
            plusButton.visibility = View.INVISIBLE
            minusButton.visibility=View.INVISIBLE
            // setFullColor paints originalColor whenever it receives null, so this call falls back
            // to the default colour while originalColorSmall is null.
            setFullColor(originalColorSmall)
        }
    }

    private fun openStepperInCartMode() {
        // Only counts 0 and 1 change the label. Higher counts leave the existing text as it is.
        if(number==0){
            mainButton.text=context?.getString(R.string.go_to_cart)
        }
        else if(number==1){
            mainButton.text=context?.getString(R.string.add_to_cart)
        }
    }

    /**
     * Non-base styles show just the digits. The base style shows two lines, for example the
     * upper-cased added_to_cart text, then "3", then the item text, and below them the move text.
     */
    private fun numberText(): CharSequence {
        if (style != BASE_STYLE) {
            return number.toString()
        }

        val text = StringBuilder()
        text.append(context?.getString(R.string.added_to_cart)?.toUpperCase())
        text.append(' ')
        text.append(number)
        text.append(' ')
        text.append(context?.getString(R.string.item)?.toUpperCase())
        text.append('\n')
        // The length is taken after the newline, so the 0.8 size span covers only the move line.
        val length = text.length
        text.append(context?.getString(R.string.move))
        val spannable = SpannableString(text.toString())
        spannable.setSpan(
            RelativeSizeSpan(0.8f), length, spannable.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannable
    }

    private fun startAnimation(isAnimate: Boolean) {
        if (style == BASE_STYLE) {
            // Only the first open of a base stepper changes the number background. It fades from
            // originalColor to pressedColor over 1000 ms when animated, or jumps straight to
            // pressedColor otherwise.
            if (isAnimate and !isColorChanged) {
                val startColor = originalColor
                val endColor = pressedColor
                val anim = ObjectAnimator.ofInt(numberButton, "backgroundColor",
                    startColor, endColor)
                anim.duration = 1000
                anim.setEvaluator(ArgbEvaluator())
                anim.start()
            } else if (!isColorChanged) {
                numberButton.setBackgroundColor(pressedColor)
            }
        }
        // The flag is set in every style, so the number background never changes again for this
        // instance.
        isColorChanged = true
    }

    private fun setFullColor(color:Int?){
        // mutate() gives this view its own copy of the drawable state, so the colour change does
        // not spread to other views sharing the same drawable. Non-gradient backgrounds are left
        // out.
        val background: GradientDrawable? = backView.background?.mutate() as? GradientDrawable
        if (background != null){
            // The base and cart styles always get originalColor. Only the additionals style uses
            // the colour that was passed in.
            if(color==null||style == BASE_STYLE||style == CART_STYLE)
                background.setColor(originalColor)
            else
                background.setColor(color)
        }
        backView.background=background
    }

    /**
     * Example: in the base style with cost "250", the label becomes the go_to_cart text, then the
     * filled_bullet text, then "250". Other styles, or a null cost, give just the go_to_cart text.
     */
    private fun updateCost(cost: String?) {
        val builder = StringBuilder()
        val firstString=context?.getString(R.string.go_to_cart)
        if (firstString != null) {
            builder.append(firstString)
        }
        if (style == BASE_STYLE && (cost != null))
        {
            builder.append(context?.getString(R.string.filled_bullet))
            builder.append(cost)
        }
        this.costString = builder.toString()
    }

    /**
     * When disabled, the view is drawn at half alpha. The click handlers check isEnabled, so a
     * disabled main button only shows the minAmountStr toast.
     */
    fun toggleEnabled(enabled: Boolean){
        if (enabled) {
            setAlpha(1F)
            setClickable(true)
            setEnabled(true)
        }
        else {
            setAlpha(0.5F)
            setClickable(false)
            setEnabled(false)
        }
    }
}
