/*
 * Lays out and fills a fixed set of MainButton views from a block's items, one button per item,
 * matched by index. bindButtons is the entry point: it acts only when the block has exactly as
 * many items as the buttons list holds. It sets margins and layout params for the block's Type
 * first, then binds each button's click action, title, text color and background. Each item's
 * margin, in dp, is converted to pixels, and a top margin is applied only when isTop is true.
 */
package com.melranor.screens.main.adapter.holders

import android.os.Handler
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.melranor.actions.ItemActionClickListener
import com.melranor.custom_views.MainButton
import com.melranor.screens.main.item.BaseBlock
import com.melranor.screens.main.item.BlockItem
import com.melranor.screens.main.item.Type
import com.melranor.utils.ValuesUtils

abstract class ButtonVH(itemView: View) : BaseVH(itemView) {

    /**
     * Buttons in display order; the margin branches index into it directly, so it must hold at
     * least as many views as the Type's branch uses (one, two or three).
     */
    val buttons = mutableListOf<MainButton>()

    fun bindButtons(baseBlock: BaseBlock?, handler: Handler, type: Type, isTop: Boolean) {
        baseBlock?.blockItems?.let { blockItems ->
            if (blockItems.size == buttons.size) {
                setMarginsToButtons(type, blockItems, isTop)

                buttons.forEachIndexed { index, mainButton ->
                    bindButton(mainButton, blockItems[index], handler)
                }
            }
        }
    }

    private fun bindButton(button: MainButton, item: BlockItem, handler: Handler) {
        // An item without an action passes null, which removes any listener left from an earlier
        // bind.
        button.setOnClickListener(item.action?.let { ItemActionClickListener(it, handler) })
        button.setTitle(item.title)
        button.setTextColor(item.color)
        // A missing URL is passed as an empty string, and a missing or negative radius as 0.
        button.setBackground(item.backgroundUrl ?: "", if (item.radius != null && item.radius >= 0) item.radius else 0, item.blackout)
    }

    /**
     * Each branch sets the buttons' margins for one Type; any other Type leaves the layout as it
     * is.
     */
    private fun setMarginsToButtons(type: Type, blockItems: List<BlockItem>, isTop: Boolean) {
        when (type) {
            Type.ONE_BUTTON -> {
                val lp = FrameLayout.LayoutParams(MATCH_PARENT, ValuesUtils.dpToPx(148))
                // getSafeItem yields null for a missing item, so dpToPx receives a null margin
                // here.
                val margin = ValuesUtils.dpToPx(getSafeItem(blockItems, 0)?.margin)
                lp.setMargins(margin, getTopMargin(margin, isTop), margin, margin)

                buttons[0].layoutParams = lp
            }
            Type.TWO_BUTTONS -> {
                var lp = LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
                var margin = ValuesUtils.dpToPx(getSafeItem(blockItems, 0)?.margin)
                // The inner edges get half the margin, so the gap between the two buttons adds up
                // to one full margin: a 16 px margin gives 8 px + 8 px.
                lp.setMargins(margin, getTopMargin(margin, isTop), margin / 2, margin)
                lp.weight = 1f

                buttons[0].layoutParams = lp

                lp = LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
                margin = ValuesUtils.dpToPx(getSafeItem(blockItems, 1)?.margin)
                lp.setMargins(margin / 2, getTopMargin(margin, isTop), margin, margin)
                lp.weight = 1f

                buttons[1].layoutParams = lp
            }
            Type.THREE_BUTTONS -> {
                // This branch also replaces the whole row's layout params on itemView, not only
                // the buttons'.
                val parentLp = RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
                var lp = LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
                var margin = ValuesUtils.dpToPx(getSafeItem(blockItems, 0)?.margin)
                // Every button gets half the margin on both sides, so each inner gap is one full
                // margin; the row's own start and end margins (set below) add the other half at
                // the outer edges.
                lp.setMargins(margin / 2, getTopMargin(margin, isTop), margin / 2, margin)
                lp.weight = 1f

                buttons[0].layoutParams = lp

                // Start margin of the row follows the first button
                val startMargin = margin / 2

                lp = LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
                margin = ValuesUtils.dpToPx(getSafeItem(blockItems, 1)?.margin)
                lp.setMargins(margin / 2, getTopMargin(margin, isTop), margin / 2, margin)
                lp.weight = 1f

                buttons[1].layoutParams = lp

                lp = LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
                margin = ValuesUtils.dpToPx(getSafeItem(blockItems, 2)?.margin)
                lp.setMargins(margin / 2, getTopMargin(margin, isTop), margin / 2, margin)
                lp.weight = 1f

                buttons[2].layoutParams = lp

                // Here margin still holds the third item's value, so the row's end margin follows
                // the last button, as its start follows the first: with 16 px, button end 8 + row
                // end 8 = 16.
                parentLp.setMargins(startMargin, 0, margin / 2, 0)
                itemView.layoutParams = parentLp
            }
            Type.THREE_BUTTONS_LEFT -> {
                // The LEFT and RIGHT variants edit the params the views already have, so the
                // buttons must sit in a ConstraintLayout; otherwise the cast throws
                // ClassCastException.
                var lp = buttons[0].layoutParams as ConstraintLayout.LayoutParams
                var margin = ValuesUtils.dpToPx(getSafeItem(blockItems, 0)?.margin)
                lp.setMargins(margin, getTopMargin(margin, isTop), margin, margin)

                buttons[0].layoutParams = lp

                lp = buttons[1].layoutParams as ConstraintLayout.LayoutParams
                margin = ValuesUtils.dpToPx(getSafeItem(blockItems, 1)?.margin)
                lp.setMargins(0, getTopMargin(margin, isTop), margin, 0)

                buttons[1].layoutParams = lp

                lp = buttons[2].layoutParams as ConstraintLayout.LayoutParams
                margin = ValuesUtils.dpToPx(getSafeItem(blockItems, 2)?.margin)
                // The third button's top margin is set whatever isTop is.
                lp.setMargins(0, margin, margin, margin)

                buttons[2].layoutParams = lp
            }
            Type.THREE_BUTTONS_RIGHT -> {
                var lp = buttons[0].layoutParams as ConstraintLayout.LayoutParams
                var margin = ValuesUtils.dpToPx(getSafeItem(blockItems, 0)?.margin)
                lp.setMargins(margin, getTopMargin(margin, isTop), 0, 0)

                buttons[0].layoutParams = lp

                lp = buttons[1].layoutParams as ConstraintLayout.LayoutParams
                margin = ValuesUtils.dpToPx(getSafeItem(blockItems, 1)?.margin)
                // The middle button on the right side takes its top margin whatever isTop is, and
                // no end margin.
                lp.setMargins(margin, margin, 0, margin)

                buttons[1].layoutParams = lp

                lp = buttons[2].layoutParams as ConstraintLayout.LayoutParams
                margin = ValuesUtils.dpToPx(getSafeItem(blockItems, 2)?.margin)
                lp.setMargins(margin, getTopMargin(margin, isTop), margin, margin)

                buttons[2].layoutParams = lp
            }
            else -> {}
        }
    }

    /**
     * Returns null for any index outside the list instead of throwing.
     */
    private fun getSafeItem(blockItems: List<BlockItem>, position: Int): BlockItem? {
        return if (position >= 0 && position < blockItems.size) {
            blockItems[position]
        } else null
    }

    private fun getTopMargin(margin: Int, isTop: Boolean) = if (isTop) margin else 0
}
