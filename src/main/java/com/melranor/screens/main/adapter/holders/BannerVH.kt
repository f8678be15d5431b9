/*
 * Sizes, fills and starts a looping image pager for a banner block and shows or hides its title.
 * Auto-swipe runs from bind until the view is detached.
 */
package com.melranor.screens.main.adapter.holders

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.melranor.custom_views.viewpagers.LoopImageViewPager
import com.melranor.ext.getScreenWidth
import com.melranor.screens.main.item.BaseBlock
import com.melranor.utils.ValuesUtils
import com.melranor8166.app.R
import java.util.Locale

class BannerVH(itemView: View) : BaseVH(itemView) {

    private val loopImageViewPager: LoopImageViewPager? = itemView.findViewById(R.id.banner_view_pager)
    private val textView: TextView? = itemView.findViewById(R.id.titleTextView)

    override fun onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow()
        loopImageViewPager?.stopAutoSwipe()
    }

    fun bindBanners(baseBlock: BaseBlock?) {
        val blocks = baseBlock?.blockItems
        val blockParams = baseBlock?.blockParams
        // Lowercased so "M" and "m" match; a missing value takes the smallest height.
        val size: String? = blockParams?.height?.lowercase(Locale.getDefault())
        // The layout must hold banner_view_pager under a ConstraintLayout, otherwise this cast
        // throws.
        val layoutParams: ConstraintLayout.LayoutParams =
            loopImageViewPager?.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.setMargins(0, 0, 0, ValuesUtils.dpToPx(blockParams?.padBottom ?: 8))
        // On a 1080-pixel screen this gives 810 for "m", 1012 for "l" and 607 otherwise, integer
        // division dropping the .5.
        val width: Int =
            itemView.context.getScreenWidth()
        // Height scales from a 640-wide reference: "m" 480, "l" 600, anything else 360
        layoutParams.height = when (size) {
            "m" -> width * 480 / 640
            "l" -> width * 600 / 640
            else -> width * 360 / 640
        }

        loopImageViewPager?.layoutParams = layoutParams
        // With no items the pager keeps its earlier content and auto-swipe is not restarted.
        if (blocks != null) {
            loopImageViewPager?.setBlockItems(blocks)
            loopImageViewPager?.startAutoSwipe()
        }

        // Both branches set visibility, so a recycled holder never keeps an earlier title.
        if (blockParams?.title != null) {
            textView?.visibility = View.VISIBLE
            textView?.text = blockParams.title
        } else {
            textView?.visibility = View.GONE
        }
    }
}
