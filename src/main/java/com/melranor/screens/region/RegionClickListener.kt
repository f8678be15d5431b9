/*
 * Applies a region choice, either from a view click on the region given to the constructor or from
 * a dropdown item click that first swaps in the clicked item. Both routes lead to click. When
 * isShowDialog is set, click asks for confirmation in an AlertDialog; otherwise it applies the
 * change at once. Applying the change marks the region as the app region, saves it, clears the
 * shop cache and the cart items, and then either flags a region as present or exits through the
 * router.
 */
package com.melranor.screens.region

import android.content.Context
import android.view.View
import android.widget.AdapterView
import androidx.appcompat.app.AlertDialog
import com.melranor.ReferenceApplication
import com.melranor.activity.components.MainActivityRepository
import com.melranor.api.serializable_items.Region
import com.melranor.regionDetermination.StartUseCase
import com.melranor.screens.catalog.components.CatalogRepository
import com.melranor8166.app.R
import javax.inject.Inject
import ru.terrakok.cicerone.Router

class RegionClickListener(
    private var region: Region? = null,
    private val isShowDialog: Boolean = false
) : View.OnClickListener,
    AdapterView.OnItemClickListener {

    @Inject
    lateinit var startUseCase: StartUseCase

    @Inject
    lateinit var catalogRepository: CatalogRepository

    @Inject
    lateinit var repository: MainActivityRepository

    private val router: Router

    init {
        // Injection happens during construction, so the fields are ready before any click arrives.
        ReferenceApplication.getInstance().injector.inject(this)
        router = ReferenceApplication.getInstance().router
    }


    override fun onClick(v: View) {
        click(v.context)
    }

    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        // A null item leaves region null, and proceedChange then skips the save but still clears
        // the cache and the cart.
        region = parent.getItemAtPosition(position) as Region?
        click(view.context)
    }

    fun click(context: Context) {
        if (isShowDialog)
            showConfirmRegion(context)
        else
            proceedChange()
    }

    private fun showConfirmRegion(context: Context) {
        // The negative button has no listener, so it only closes the dialog and changes nothing.
        AlertDialog.Builder(context)
            .setMessage(context.getString(R.string.change_region_warning))
            .setPositiveButton(context.getString(R.string.ok)) { dialog, which -> proceedChange() }
            .setNegativeButton(context.getString(R.string.undo), null)
            .show()
    }

    private fun proceedChange() {
        region?.let {
            it.isAppRegion = true
            repository.saveRegion(it)
        }
        with(ReferenceApplication.getInstance()) {
            shopCache.clearCash()
        }
        catalogRepository.deleteAllCartItemsSafe()

        // When this returns true, the screen stays open and only the flag is set; otherwise the
        // router leaves it.
        if (startUseCase.getNotExitRegionSelection())
            startUseCase.isRegionPresent = true
        else
            router.exit()
    }
}
