package com.melranor.custom_views.tags

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.crashlytics.android.Crashlytics
import com.melranor.GlideApp
import com.melranor.ReferenceApplication
import com.melranor.api.serializable_items.shop_item.Tag
import com.melranor.api.serializable_items.shop_item.TagType
import com.melranor.screens.CiceroneScreens
import com.melranor.screens.web.WebContentFragment
import com.melranor.utils.ValuesUtils
import com.melranor8166.app.R

/**
 * Shows every tag of an item in a row on the item's own screen. Unlike TagProvider there is no
 * limit and a tag's shape is drawn: CIRCLE as a pill, SQUARE with slightly rounded corners.
 */
object InlineTagProvider {

    fun addTags(context: Context?, layout: TagLayout, tags: List<Tag>?) {
        context ?: return
        layout.removeAllViews()
        tags?.forEach {
            try {
                layout.addView(
                    (if (it.image == null) {
                        val view = LayoutInflater.from(context).inflate(R.layout.view_tag_text, layout, false) as TextView
                        view.text = it.label
                        view.background = GradientDrawable().apply {
                            setColor(it.backgroundColor?.let { c -> Color.parseColor(c) }
                                ?: ContextCompat.getColor(context, R.color.accent_icon_color))
                            cornerRadius = ValuesUtils.dpToPx(if (TagType.getType(it.shape) == TagType.CIRCLE) 12 else 2).toFloat()
                        }
                        it.textColor?.let { c -> view.setTextColor(Color.parseColor(c)) }
                        view
                    } else {
                        val view = LayoutInflater.from(context).inflate(R.layout.view_tag_image, layout, false) as ImageView
                        GlideApp.with(view).load(it.image).into(view)
                        view
                    }).apply {
                        // As in TagProvider, a tag with content opens it on the web content screen.
                        it.content?.let { content ->
                            setOnClickListener { ReferenceApplication.getInstance().router.navigateTo(CiceroneScreens.WebContentScreen(WebContentFragment.fragmentBundle(content))) }
                        }
                    }
                )
            } catch (e: Exception) {
                // A malformed colour skips that tag only.
                Crashlytics.getInstance().core.logException(e)
            }
        }
    }
}
