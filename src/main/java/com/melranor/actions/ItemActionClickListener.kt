/*
 * Routes clicks on a view to the Action it was built with. Promo actions save the promo text
 * through the injected catalog repository and show a success dialog. Every other action type goes
 * to ActionHandler. With a Handler, the work goes through RippleAnimationUtils.delayClick; without
 * one, it runs at once.
 */
package com.melranor.actions

import android.content.Context
import android.os.Handler
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.melranor.ReferenceApplication
import com.melranor.screens.catalog.components.CatalogRepository
import com.melranor.utils.Logger
import com.melranor.utils.text.RippleAnimationUtils
import com.melranor8166.app.R
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class ItemActionClickListener(private val action: Action?, private val handler: Handler? = null) : View.OnClickListener {
    companion object {
        private val TAG: String = ItemActionClickListener::class.java.simpleName
    }

    @Inject
    lateinit var catalogRepository: CatalogRepository

    init {
        // Injection runs in the constructor, so catalogRepository is set before any click can
        // reach applyPromo.
        ReferenceApplication.getInstance().injector.inject(this)
    }

    override fun onClick(view: View) {
        // A listener built with a null action ignores every click.
        val action = action ?: return
        handler?.let { RippleAnimationUtils.delayClick(it) { handleAction(action, view.context) } }
                ?: handleAction(action, view.context)
    }

    private fun handleAction(action: Action, context: Context) {
        if (action.type == ActionType.applyPromo) {
            applyPromo(action.param, context)
        } else {
            ActionHandler.handleAction(action, context)
        }
    }

    private fun applyPromo(promo: String?, context: Context) {
        // The repository write runs on the io scheduler, and the dialog shows on the main thread
        // only after it completes. A failure is logged, no dialog appears, and the empty error
        // consumer keeps the error from being rethrown.
        Completable.fromAction { catalogRepository.changePromoText(promo) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError { e -> Logger.e(TAG, e.message, e) }
                .doOnComplete { showAlert(context) }
                .subscribe({}, {})
    }

    private fun showAlert(context: Context?) {
        // A null context means no dialog is shown.
        if (context == null) return
        AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.promo_success))
                .setPositiveButton(context.getString(R.string.ok), null)
                .show()
    }

}
