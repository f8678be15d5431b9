/*
 * Binds one feed block that shows an optional title above a vertical list of category rows built
 * by hand rather than through an adapter. bindList sets the title first, then either hides the row
 * container for an empty category list or rebuilds it from scratch. Each row is inflated from a
 * layout, given its title and an optional round icon loaded through the passed GlideRequests, and
 * wired to an OpenCatalogClickListener that receives the category id, title and the caller's
 * Handler.
 */
package com.melranor.screens.main.adapter.holders

import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.melranor.GlideRequests
import com.melranor.custom_views.SquareImageView
import com.melranor.custom_views.listeners.OpenCatalogClickListener
import com.melranor.screens.main.item.BaseBlock
import com.melranor8166.app.R

class FeedListVH(itemView: View) : BaseVH(itemView) {
    private val innerLayout: LinearLayout = itemView.findViewById(R.id.inner_items_layout)
    private val innerTextView: TextView = itemView.findViewById(R.id.inner_items_text_view)

    fun bindList(baseBlock: BaseBlock?, handler: Handler?, glideRequests: GlideRequests) {
        // The title is shown only when it is neither null nor empty; a null block also lands in
        // the hidden branch.
        if (!baseBlock?.blockParams?.title.isNullOrEmpty()) {
            innerTextView.text = baseBlock?.blockParams?.title
            innerTextView.visibility = View.VISIBLE
        } else {
            innerTextView.visibility = View.GONE
        }
        baseBlock?.let {
            // Only an empty, non-null list hides the container and returns before removeAllViews,
            // so the previous rows stay attached but hidden. A null list or null block falls
            // through, clears the rows and leaves the container visible and empty.
            if (it.categoryItems != null && it.categoryItems!!.isEmpty()) {
                innerLayout.visibility = View.GONE
                return
            }
        }

        // The holder is reused across blocks, so old rows must go before new ones are added.
        innerLayout.removeAllViews()

        baseBlock?.categoryItems?.forEachIndexed { index, category ->
            val inflatedItem = LayoutInflater.from(itemView.context).inflate(R.layout.view_categoty_item, innerLayout, false)

            // INVISIBLE rather than GONE keeps the first row's separator space, so all rows keep
            // the same height.
            if (index == 0) inflatedItem.findViewById<View>(com.melranor.reference.R.id.separator).visibility = View.INVISIBLE

            inflatedItem.findViewById<TextView>(com.melranor.reference.R.id.title).text = category.title

            // The icon is loaded only for a non-null, non-empty URL; otherwise the run branch
            // hides the image view.
            category.iconUrl?.takeIf { it.isNotEmpty() }?.let {
                inflatedItem.findViewById<SquareImageView>(com.melranor.reference.R.id.iconImageView)
                    .visibility = View.VISIBLE
                glideRequests
                    .load(it)
                    .apply(RequestOptions.circleCropTransform())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(inflatedItem.findViewById<SquareImageView>(com.melranor.reference.R.id.iconImageView))
            }
                ?: run {
                    inflatedItem.findViewById<SquareImageView>(com.melranor.reference.R.id.iconImageView).visibility = View.GONE
                }

            inflatedItem.setOnClickListener(OpenCatalogClickListener(category.id, category.title, handler))

            innerLayout.addView(inflatedItem)
        }

        innerLayout.visibility = View.VISIBLE

    }
}
