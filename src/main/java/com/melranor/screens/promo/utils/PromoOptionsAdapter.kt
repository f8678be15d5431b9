/*
 * Fills a RecyclerView with promo options from the config, with one inflated row per option
 * showing its text and an icon resolved from the option's image name. Tapping the text passes the
 * option's action to ActionHandler with the row's context. A null list gives zero rows.
 */
package com.melranor.screens.promo.utils

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.melranor.GlideApp
import com.melranor.ReferenceApplication
import com.melranor.actions.ActionHandler
import com.melranor.configModel.modelItems.PromoPage.PromoPageOption
import com.melranor.ext.drawableIdFromString
import com.melranor8166.app.R

class PromoOptionsAdapter(private val options: List<PromoPageOption>?) : RecyclerView.Adapter<PromoOptionsAdapter.PromoOptionVH>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PromoOptionVH {
        val layout = LayoutInflater.from(parent.context).inflate(R.layout.promo_option, parent, false)
        // Consumes clicks on the row itself; only the text reacts
        layout.setOnClickListener {

        }
        return PromoOptionVH(layout)
    }

    override fun onBindViewHolder(holder: PromoOptionVH, position: Int) {
        // getItemCount returns 0 for a null list, so this only runs with a non-null list and a
        // position inside it.
        val item = options?.get(position)
        holder.optionView.findViewById<TextView>(R.id.text_option).text = item?.text
        // The listener is replaced on every bind, so a recycled row always fires the action of the
        // item it currently shows. Options with no action do nothing.
        holder.optionView.findViewById<TextView>(R.id.text_option).setOnClickListener {
            item?.action?.let { ActionHandler.handleAction(it, holder.optionView.context) }
        }
        var id = ReferenceApplication.getInstance().drawableIdFromString(item?.image)
        GlideApp.with(ReferenceApplication.getInstance())
            .load(id)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(holder.optionView.findViewById<ImageView>(R.id.icon_option))
    }

    override fun getItemCount(): Int = options?.size ?: 0

    class PromoOptionVH(val optionView: View) : RecyclerView.ViewHolder(optionView)

}
