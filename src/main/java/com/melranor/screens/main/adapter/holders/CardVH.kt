/*
 * Binds the first item of a block to a card: background color and corner radius, item margins,
 * text alignment and color, which optional views are shown, and the click action. A null block,
 * null items or an empty list leaves the card unchanged. Views that some layouts lack are held as
 * nullable and each use is guarded; the title and body views are required. The action goes on the
 * button when it ends up visible, and on the whole item otherwise.
 */
package com.melranor.screens.main.adapter.holders

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.google.android.material.button.MaterialButton
import com.melranor.GlideApp
import com.melranor.actions.ItemActionClickListener
import com.melranor.ext.getColorExt
import com.melranor.screens.main.item.AlignmentType
import com.melranor.screens.main.item.BaseBlock
import com.melranor.screens.main.item.BlockItem
import com.melranor.utils.Logger
import com.melranor.utils.ValuesUtils
import com.melranor8166.app.R

class CardVH(itemView: View) : BaseVH(itemView) {

    /**
     * Nullable lookups let layouts without these ids use this holder.
     */
    private val cardView: CardView? = itemView.findViewById(R.id.cardView)
    private val background: ViewGroup? = itemView.findViewById(R.id.background)
    private val titleTextView: TextView = itemView.findViewById(R.id.titleTextView)
    private val bodyTextView: TextView = itemView.findViewById(R.id.bodyTextView)
    private val button: MaterialButton? = itemView.findViewById(R.id.button)
    private val imageView: ImageView? = itemView.findViewById(R.id.imageView)

    fun bind(baseBlock: BaseBlock?, handler: Handler, isTop: Boolean) {
        baseBlock?.blockItems?.let { blockItems ->
            if (blockItems.isNotEmpty()) {
                val item = blockItems[0]
                // The fill color comes from getColor; corners are rounded only when the radius in
                // pixels is positive.
                cardView?.background = GradientDrawable().apply {
                    setColor(getColor(item))
                    val cornerRadius = ValuesUtils.dpToPx(item.radius)
                    if (cornerRadius > 0)
                        setCornerRadius(cornerRadius.toFloat())
                }

                background?.setBackgroundColor(getColor(item))

                // A missing, zero or negative margin leaves the item's current margins unchanged.
                item.margin?.let { baseMargin ->
                    if (baseMargin > 0) {
                        val margin = ValuesUtils.dpToPx(baseMargin)
                        val top = if (isTop) margin else 0
                        // If the params are not RecyclerView.LayoutParams, the safe cast gives
                        // null and no margins are set.
                        val lp = (itemView.layoutParams as? RecyclerView.LayoutParams)
                        lp?.setMargins(margin, top, margin, margin)
                    }
                }

                setAlign(item.titleAlign, titleTextView)
                setAlign(item.textAlign, bodyTextView)

                // An unparseable color makes parseColor throw; the error is logged and both texts
                // keep their previous color.
                if (!item.color.isNullOrEmpty()) {
                    try {
                        val color = Color.parseColor(item.color)
                        titleTextView.setTextColor(color)
                        bodyTextView.setTextColor(color)
                    } catch (e: Exception) {
                        Logger.e(this::class.java.name, e.message)
                    }
                }

                if (!item.title.isNullOrEmpty()) {
                    titleTextView.text = item.title
                    titleTextView.visibility = View.VISIBLE
                } else titleTextView.visibility = View.GONE

                if (!item.text.isNullOrEmpty()) {
                    bodyTextView.text = item.text
                    bodyTextView.visibility = View.VISIBLE
                } else bodyTextView.visibility = View.GONE

                if (!item.buttonText.isNullOrEmpty()) {
                    button?.text = item.buttonText
                    button?.visibility = View.VISIBLE
                } else button?.visibility = View.GONE

                // Loaded with a cross-fade and centre crop; the image is hidden when there is no
                // URL or no image view.
                if (!item.backgroundUrl.isNullOrEmpty() && imageView != null) {
                    GlideApp.with(itemView)
                            .load(item.backgroundUrl)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .centerCrop()
                            .into(imageView)
                    imageView.visibility = View.VISIBLE
                } else imageView?.visibility = View.GONE

                // Both listeners are cleared first so a recycled holder does not keep an earlier
                // item's action.
                button?.setOnClickListener(null)
                itemView.setOnClickListener(null)
                item.action?.let { action ->
                    val actionClickListener = ItemActionClickListener(action, handler)
                    // Depends on the button visibility set above, so this must run after that
                    // step.
                    if (button != null && button.visibility == View.VISIBLE)
                        button.setOnClickListener(actionClickListener)
                    else itemView.setOnClickListener(actionClickListener)
                }
            }
        }
    }

    /**
     * Uses blackout as the color when it parses; an empty or invalid value falls back to the app
     * background color.
     */
    private fun getColor(blockItem: BlockItem): Int {
        if (!blockItem.blackout.isNullOrEmpty()) {
            try {
                return Color.parseColor(blockItem.blackout)
            } catch (e: Exception) {
                Logger.e(this::class.java.name, e.message)
            }
        }
        return itemView.context.getColorExt(R.color.application_background_color)
    }

    /**
     * A null or any other alignment falls back to Gravity.START.
     */
    private fun setAlign(type: AlignmentType?, textView: TextView) {
        val align = when(type) {
            AlignmentType.END -> Gravity.END
            AlignmentType.CENTER -> Gravity.CENTER
            else -> Gravity.START
        }
        textView.gravity = align
    }
}
