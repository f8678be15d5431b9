/*
 * Opens the root catalog from a view tap or a dialog button, and tells the listener only when the
 * region check lets it open.
 */
package com.melranor.actions

import android.content.DialogInterface
import android.view.View
import com.melranor.listeners.CatalogListener

class CatalogClickListener(private val listener: CatalogListener) : View.OnClickListener, DialogInterface.OnClickListener {
    override fun onClick(view: View) {
        doOnClick()
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        // The dialog is closed before navigating, whatever the check's result.
        dialog.dismiss()
        doOnClick()
    }

    private fun doOnClick() {
        if (ActionHandler.openRootCatalog()) {
            listener.onCatalogSelected()
        }
    }

}
