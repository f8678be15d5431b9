/*
 * A frame-layout button made of a background image and a title, inflated from one layout whose two
 * views are cached on construction. Styled attributes choose a text appearance and whether the
 * view is square. setBackground loads an image URL through Glide with rounded placeholder and
 * error drawables, and when a color is given it tints the image and adds a pressed-state ripple
 * clipped to the same rounded shape. The title and color setters ignore null input instead of
 * clearing the view.
 */
package com.melranor.custom_views

import android.annotation.TargetApi
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.melranor.GlideApp
import com.melranor.GlideRequest
import com.melranor.utils.ValuesUtils
import com.melranor8166.app.R

class MainButton(context: Context, attrs: AttributeSet?, defStyle: Int) : FrameLayout(context, attrs, defStyle) {

    private var isSquare: Boolean = false
    private var imageView: ImageView? = null
    private var textView: TextView? = null

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null)

    init {
        init(attrs)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (isSquare) {
            // When isSquare is set, after the normal measure pass the height is overridden with
            // the same value passed in for width.
            setMeasuredDimension(widthMeasureSpec, widthMeasureSpec)
        }
    }

    private fun init(attrs: AttributeSet?) {
        val view = LayoutInflater.from(context).inflate(R.layout.view_main_button, this, true)
        imageView = view.findViewById(R.id.back_image_view)
        textView = view.findViewById(R.id.titleTextView)
        if (attrs != null) {
            // Attribute index 0 holds the style and index 1 the square flag; the finally block
            // recycles the array even when a read throws.
            val attributes = context?.theme?.obtainStyledAttributes(attrs, com.melranor.reference.R.styleable.MainButton, 0, 0)
            try {
                isSquare = attributes?.getBoolean(1, false) ?: false
                val style = attributes?.getInteger(0, 2) ?: 2
                // Style 0 gives Head5, 1 gives Head6, and the default 2 or any other value falls
                // through to the body style.
                when (style) {
                    0 -> setAppearance(R.style.Head5TextStyle)
                    1 -> setAppearance(R.style.Head6TextStyle)
                    else -> setAppearance(R.style.BodyTextStyle)
                }
            } finally {
                attributes?.recycle()
            }
        }
    }

    private fun setAppearance(resId: Int) {
        // The single-argument setTextAppearance exists from API 23; older versions need the
        // context overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            textView?.setTextAppearance(resId)
        } else {
            textView?.setTextAppearance(context, resId)
        }
    }

    fun setTitle(title: String?) {
        title?.let {
            textView?.text = it
        }
    }

    fun setTextColor(color: String?) {
        // Null or empty leaves the current color; any other string goes to Color.parseColor, which
        // throws IllegalArgumentException when it cannot parse it.
        if (color != null && color.isNotEmpty()) {
            textView?.setTextColor(Color.parseColor(color))
        }
    }

    fun setBackground(url: String, radius: Int = 0, color: String? = null) {
        // RoundRectShape takes eight values, an x and y radius per corner, so every slot gets the
        // same pixel value converted from radius dp.
        val radii = FloatArray(8)
        for (i in radii.indices) {
            radii[i] = ValuesUtils.dpToPx(radius).toFloat()
        }
        val roundRectShape = RoundRectShape(radii, null, null)
        val shapeDrawable = ShapeDrawable(roundRectShape)
        var rippleColor = ContextCompat.getColor(context, R.color.photo_place_holder_color)
        val paint = shapeDrawable.paint
        // The placeholder shape keeps the placeholder color even when a color is given, because
        // paint is set before rippleColor is reassigned.
        paint.color = rippleColor
        if (color != null && color.isNotEmpty()) {
            rippleColor = Color.parseColor(color)
            imageView?.setColorFilter(rippleColor)
            // RippleDrawable needs Lollipop; below it only the color filter is applied.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                foreground = getBackgroundDrawable(rippleColor, shapeDrawable)
            }
        }
        val gradientDrawable = GradientDrawable()
        // The error drawable uses the given color when present, otherwise the placeholder color.
        gradientDrawable.setColor(rippleColor)
        gradientDrawable.cornerRadius = ValuesUtils.dpToPx(radius).toFloat()

        val request: GlideRequest<Drawable> =
                GlideApp.with(this)
                        .load(url)
                        .placeholder(shapeDrawable)
                        .error(gradientDrawable)
                        .transition(DrawableTransitionOptions.withCrossFade())

        // With radius 0 only CenterCrop runs; with radius 8 the image is cropped, then its corners
        // rounded by the pixel value of 8 dp, matching the placeholder shape.
        val transformed = if (radius > 0) {
            request.transforms(CenterCrop(), RoundedCorners(ValuesUtils.dpToPx(radius)))
        } else {
            request.transforms(CenterCrop())
        }

        // imageView is looked up in init, which runs on every construction path before this method
        // can be called.
        transformed.into(imageView!!)

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun getBackgroundDrawable(pressedColor: Int, shapeDrawable: Drawable): RippleDrawable {
        // With no content drawable the ripple draws over the view, and shapeDrawable serves as the
        // mask that clips it to the rounded corners.
        return RippleDrawable(getPressedState(pressedColor), null, shapeDrawable)
    }

    private fun getPressedState(pressedColor: Int): ColorStateList {
        val states = arrayOf(intArrayOf(android.R.attr.state_pressed))
        val colors = intArrayOf(stripAlpha(pressedColor))
        return ColorStateList(states, colors)
    }

    /**
     * Forces full opacity: 0x80FF0000 becomes 0xFFFF0000, so a translucent input still gives a
     * solid pressed color.
     */
    private fun stripAlpha(color: Int): Int {
        return Color.rgb(Color.red(color), Color.green(color), Color.blue(color))
    }

}
