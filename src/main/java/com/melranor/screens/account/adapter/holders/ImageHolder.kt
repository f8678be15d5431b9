/*
 * Binds a row that loads the field's image into one view through the given Glide requests and runs
 * the field's action on tap.
 */
package com.melranor.screens.account.adapter.holders

import android.view.View
import android.widget.ImageView
import com.melranor.GlideRequests
import com.melranor.actions.ItemActionClickListener
import com.melranor.cabinet_api.models.response.SignUpField
import com.melranor8166.app.R

class ImageHolder(itemView: View) : FieldHolder(itemView) {

    private val imageView: ImageView = itemView.findViewById(R.id.imageView)

    fun bind(signUpField: SignUpField?, glideRequests: GlideRequests) {
        glideRequests
                .load(signUpField?.image)
                .into(imageView)
        // Set on every bind so a recycled row acts for its current field.
        itemView.setOnClickListener(ItemActionClickListener(signUpField?.action, null))
    }

}
