/*
 * Shows the given title on a collapsing toolbar only when its app bar is fully collapsed, and a
 * single space otherwise.
 */
package com.melranor.listeners

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.melranor.cabinet_api.CabinetApiClient

class ToolbarListener(private val collapsingToolbar: CollapsingToolbarLayout,
                      private val title: String) : AppBarLayout.OnOffsetChangedListener {

    private var scrollRange = -1

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        // The range is read once, on the first offset, and reused afterwards; with range 300,
        // offset -300 sums to 0 and shows the title.
        if (this.scrollRange == -1)
            scrollRange = appBarLayout.totalScrollRange

        if (scrollRange + verticalOffset == 0)
            collapsingToolbar.title = this.title
        else {
            collapsingToolbar.title = NO_TITLE
            CabinetApiClient.getInstance().isAuthorized
        }
    }

    companion object {
        private const val NO_TITLE = " "
    }
}
