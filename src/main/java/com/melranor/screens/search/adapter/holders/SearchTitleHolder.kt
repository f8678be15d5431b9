/*
 * Binds a titled group of tappable search phrases. The title gets a fixed text style and the
 * container is cleared. Each string then becomes an inflated TextView that calls callback.onSearch
 * with that string when tapped.
 */
package com.melranor.screens.search.adapter.holders

import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.melranor.screens.catalog.item.search.SearchTitleItem
import com.melranor.screens.search.SearchCallback
import com.melranor8166.app.R

open class SearchTitleHolder(itemView: View) : BaseSearchHolder(itemView) {
    private val titleTextView = itemView.findViewById<TextView>(R.id.titleTextView)
    private val itemsLayout = itemView.findViewById<ViewGroup>(R.id.itemsLayout)

    fun bind(item: SearchTitleItem?, callback: SearchCallback) {
        // The setTextAppearance overload without a Context needs API 23, so older versions use the
        // overload that takes a Context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            titleTextView?.setTextAppearance(R.style.Body4TextStyle)
        } else {
            titleTextView?.setTextAppearance(itemView.context, R.style.Body4TextStyle)
        }

        titleTextView?.text = item?.title

        val inflater = LayoutInflater.from(itemView.context)

        // The container is cleared so a recycled holder doesn't keep the phrases from an earlier
        // bind.
        itemsLayout.removeAllViews()

        item?.items?.forEach { s ->
            val itemsLayout = itemsLayout
            val view = inflater.inflate(R.layout.view_title, null) as TextView
            view.text = s
            view.setOnClickListener {
                callback.onSearch(s)
            }
            itemsLayout.addView(view)
        }

    }
}
