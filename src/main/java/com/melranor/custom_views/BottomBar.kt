/*
 * A constraint-layout bar that shows a price, an old price that can be hidden, a checkout button
 * and a promo-code field with an apply button. Each constructor inflates the same layout into
 * itself and adds a watcher that keeps the apply button enabled only while the field holds text.
 * Callers push the applied state through setPromo, and the apply click handler reads it at click
 * time to pick between its apply and reset callbacks.
 */
package com.melranor.custom_views

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.melranor.screens.account.FieldUtils
import com.melranor.utils.Logger
import com.melranor8166.app.R
import kotlinx.android.synthetic.main.view_bottom_bar.view.*

class BottomBar : ConstraintLayout {
    // Whether the current promo counts as applied; written only by setPromo and read on each apply
    // click, starting false so the first click calls apply.
    private var isPromoApplied = false

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.view_bottom_bar, this, true)
        // Only afterTextChanged acts: null or empty text disables the apply button, while any
        // other text, even spaces alone, enables it.
        textInputLayout.editText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                applyButton.isEnabled = !s.isNullOrEmpty()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                //do nothing
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                //do nothing
            }

        })
    }

    // Same setup as the one-argument constructor; attrs go only to the superclass, so no custom
    // attributes are read here.
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_bottom_bar, this, true)
        textInputLayout.editText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                applyButton.isEnabled = !s.isNullOrEmpty()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                //do nothing
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                //do nothing
            }

        })
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.view_bottom_bar, this, true)
        textInputLayout.editText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                applyButton.isEnabled = !s.isNullOrEmpty()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                //do nothing
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                //do nothing
            }
        })
    }

    fun setPrice(text: CharSequence) {
        priceTextView.text = text
    }

    fun setOldPrice(text: CharSequence) {
        oldPriceTextView.text = text
    }

    fun showOldPrice(isShow: Boolean) {
        oldPriceTextView.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    fun setButtonOnClickListener(listener: OnClickListener?) {
        checkoutButton.setOnClickListener(listener)
    }

    /**
     * Устанавливает обработчик кнопки: вызывает apply, если промокод не применён, иначе reset.
     */
    fun setApplyClickListener(apply: () -> Unit, reset: () -> Unit) {
        // The flag is read when the click happens, so a later setPromo call changes which callback
        // runs without registering the listener again.
        applyButton.setOnClickListener {
            if (isPromoApplied) {
                reset.invoke()
            } else {
                apply.invoke()
            }
        }
    }

    // Logs the field text at warning level, then returns it: null when the layout has no edit
    // text, an empty string when the field is blank.
    fun getPromo(): String? {
        Logger.w("PROMO", "Bottom bar getPromo = ${textInputLayout.editText?.editableText?.toString()}")
        return textInputLayout.editText?.editableText?.toString()
    }

    // The flag is stored before FieldUtils.updatePromo runs, so the next apply click follows this
    // call's state.
    fun setPromo(promo: String?, isPromoApplied: Boolean) {
        this.isPromoApplied = isPromoApplied
        FieldUtils.updatePromo(promo, textInputLayout, applyButton, isPromoApplied)
    }

    // Field and button always change visibility together; GONE also removes them from the layout.
    fun showPromo(isShow: Boolean) {
        if (isShow) {
            textInputLayout.visibility = View.VISIBLE
            applyButton.visibility = View.VISIBLE
        } else {
            textInputLayout.visibility = View.GONE
            applyButton.visibility = View.GONE
        }
    }
}
