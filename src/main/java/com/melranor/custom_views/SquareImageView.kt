/*
 * An AppCompat image view that forces a square by passing one of its incoming measure specs as
 * both width and height. Which one is chosen comes from styled attribute index 0, read once in the
 * constructors that take attrs.
 */
package com.melranor.custom_views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.melranor.reference.R

class SquareImageView : AppCompatImageView {
    private var style = 0

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        updateStyle(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        updateStyle(attrs)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Style 0, the default and the only value without attrs, copies the width spec; any other
        // value copies the height spec.
        val width = if (style == 0) widthMeasureSpec else heightMeasureSpec
        super.onMeasure(width, width)
    }

    private fun updateStyle(attrs: AttributeSet?) {
        if (attrs != null) {
            val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.SquareImageView, 0, 0)
            try {
                style = typedArray.getInteger(0, 0)
            } finally {
                typedArray.recycle()
            }
        }
    }
}
