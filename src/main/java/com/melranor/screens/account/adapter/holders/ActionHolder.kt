/*
 * Binds a row that shows an optional icon and a value text and runs the field's action on tap.
 * BARCODE rows use this holder too but never show the icon.
 */
package com.melranor.screens.account.adapter.holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.melranor.GlideRequests
import com.melranor.actions.ItemActionClickListener
import com.melranor.cabinet_api.models.response.SignUpField
import com.melranor.screens.account.items.Type
import com.melranor8166.app.R

class ActionHolder(itemView: View) : FieldHolder(itemView) {

    private val actionImageView: ImageView = itemView.findViewById(R.id.actionImageView)
    private val valueTextView: TextView? = itemView.findViewById(R.id.valueTextView)

    fun bind(signUpField: SignUpField?, glideRequests: GlideRequests) {
        // Both branches set visibility, so a recycled view never keeps the previous row's icon
        // state.
        if (signUpField?.image != null && signUpField.cabinetFieldType != Type.BARCODE) {
            glideRequests
                    .load(signUpField.image)
                    .fitCenter()
                    .into(actionImageView)
            actionImageView.visibility = View.VISIBLE
        } else {
            actionImageView.visibility = View.GONE
        }
        valueTextView?.text = signUpField?.value


        // Replaced on each bind; a null field gives the listener a null action.
        itemView.setOnClickListener(ItemActionClickListener(signUpField?.action, null))
    }

}
