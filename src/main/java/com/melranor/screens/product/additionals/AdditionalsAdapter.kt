/*
 * Binds a product group's add-ons to list rows, showing a title, a formatted price and an optional
 * image for each one. Each add-on with max above 1 gets a stepper, and any other gets a checkbox.
 * Both controls read and write amounts through baseProduct.additionalsGroupsList[index] rather
 * than through items, so items must be that same group's additionals in the same order.
 */
package com.melranor.screens.product.additionals

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melranor.GlideApp
import com.melranor.configModel.ConfigProvider
import com.melranor.custom_views.listeners.StepperAdditionalCountListener
import com.melranor.screens.catalog.item.BaseProduct
import com.melranor.utils.text.CurrencyUtil
import com.melranor8166.app.R

class AdditionalsAdapter (val items: List<Additional>,
                          val configProvider: ConfigProvider,
                          val context: Context,
                          val index :Int,
                          val baseProduct: BaseProduct) :
        RecyclerView.Adapter<AdditionalsViewHolder>() {

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Rows are recycled, so every branch below sets the visibility of both the image and the
     * controls, and this clears any image left over from a previous row.
     */
    override fun onBindViewHolder(holder: AdditionalsViewHolder, position: Int) {
        holder.additionTitleTv?.text = items[position].title
        val formattedCartProductSize = CurrencyUtil.getFormattedSum(configProvider, items[position].cost, false)
        holder.additionPriceTv.text = formattedCartProductSize

        if (items[position].image != null) {
            GlideApp.with(context)
                .load(items[position].image)
                .centerCrop()
                .into(holder.additionIv)
            holder.additionIv.visibility = View.VISIBLE
        } else {
            GlideApp.with(context).clear(holder.additionIv)
            holder.additionIv.visibility = View.GONE
        }

        // For example, max 3 shows a stepper that starts at the stored amount, while max 1 shows a
        // checkbox.
        if (items[position].max > 1){
            holder.additionStepper.setStepperParams(baseProduct.additionalsGroupsList[index].group.additionals[position].amount)
            val quantityChangeListener =
                StepperAdditionalCountListener(
                    baseProduct,
                    index,
                    position
                )
            holder.additionStepper.setOnValueChangeListener(quantityChangeListener)
            holder.additionStepper.visibility = View.VISIBLE
            holder.additionCb.visibility = View.GONE
        }
        else {
            holder.additionStepper.visibility = View.GONE
            holder.additionCb.visibility = View.VISIBLE
            // The old listener is removed before the checkbox is reset to unchecked, so that a
            // recycled row does not run the previous row's listener and change that add-on's
            // amount.
            holder.additionCb.setOnCheckedChangeListener(null)
            holder.additionCb.isChecked = false
            val additionalCheckboxListener =
                AdditionalCheckboxListener(
                    baseProduct,
                    index,
                    position
                )
            holder.additionCb.setOnCheckedChangeListener(additionalCheckboxListener)
            // A non-zero stored amount shows as checked. The new listener is already attached at
            // this point, so setting the state here runs its checked path.
            if (baseProduct.additionalsGroupsList[index].group.additionals[position].amount != 0)
                holder.additionCb.isChecked = true
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdditionalsViewHolder {
        return AdditionalsViewHolder(LayoutInflater.from(context)
            .inflate(R.layout.holder_addition, parent, false))
    }


}
