/*
 * Fills one list row from a Point's properties and makes the row open the map screen for that
 * point through the application's router. Views are looked up once per holder and may be absent
 * from the layout, so every view access is null-safe.
 */
package com.melranor.screens.points.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.melranor.GlideRequests
import com.melranor.ReferenceApplication
import com.melranor.api.serializable_items.points.Point
import com.melranor.screens.CiceroneScreens
import com.melranor.screens.points.MapPointFragment
import com.melranor8166.app.R
import ru.terrakok.cicerone.Router

class ListPointViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val imageView: ImageView? = itemView.findViewById(R.id.iconImageView)
    private val titleTextView: TextView? = itemView.findViewById(R.id.titleTextView)
    private val infoTextView: TextView? = itemView.findViewById(R.id.signin_text_view)

    private val router: Router = ReferenceApplication.getInstance().router

    @SuppressLint("CheckResult")
    fun bind(shopPoint: Point?, glideRequests: GlideRequests, isId: Boolean) {
        // A null Point or null properties leaves the row untouched, including any text, visibility
        // and click listener left from a previously bound item.
        val properties = shopPoint?.properties
        properties?.run {
            titleTextView?.text = title
            // The address line and the icon are hidden with GONE when their value is null, so a
            // recycled row does not keep showing another point's data.
            if (properties.address != null) {
                infoTextView?.visibility = View.VISIBLE
                infoTextView?.text = properties.address
            } else {
                infoTextView?.visibility = View.GONE
            }
            if (properties.icon != null) {
                imageView?.visibility = View.VISIBLE
                imageView?.run {
                    glideRequests
                        .load(properties.icon)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .centerCrop()
                        .into(this)
                }
            } else {
                imageView?.visibility = View.GONE
            }

            // The listener is replaced on each bind and passes the whole Point together with isId
            // in the map screen's bundle.
            itemView.setOnClickListener {
                router.navigateTo(
                    CiceroneScreens.MapPointsScreen(
                        MapPointFragment.fragmentBundle(
                            shopPoint,
                            isId
                        )
                    )
                )
            }
        }
    }
}
