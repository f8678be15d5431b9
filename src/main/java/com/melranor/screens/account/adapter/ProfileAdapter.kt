/*
 * Shows profile fields in a RecyclerView, choosing a holder class per row from each field's
 * cabinetFieldType. setFields must run first: it drops untyped fields, rewrites NAME and BARCODE
 * fields and refreshes the whole list. getItemViewType encodes the type as its enum ordinal, and
 * both holder methods decode it back, so their two type mappings must stay in step or the casts
 * fail.
 */
package com.melranor.screens.account.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melranor.GlideRequests
import com.melranor.actions.Action
import com.melranor.actions.ActionType
import com.melranor.cabinet_api.models.response.SignUpField
import com.melranor.screens.account.SaveEditListener
import com.melranor.screens.account.adapter.holders.ActionHolder
import com.melranor.screens.account.adapter.holders.BonusHolder
import com.melranor.screens.account.adapter.holders.FieldHolder
import com.melranor.screens.account.adapter.holders.ImageHolder
import com.melranor.screens.account.adapter.holders.TextHolder
import com.melranor.screens.account.adapter.holders.TitleHolder
import com.melranor.screens.account.items.Type
import com.melranor8166.app.R

class ProfileAdapter(
        private val glideRequests: GlideRequests,
        private val name: String,
        private val cardName: String
) : RecyclerView.Adapter<FieldHolder>() {

    /**
     * Passed only to title rows at bind time, so set it before those rows are bound.
     */
    var saveEditListener: SaveEditListener? = null
    private val fields = ArrayList<SignUpField>()

    fun setFields(fields: List<SignUpField>) {
        // apply changes the given objects in place, so the caller's list is altered too; a former
        // NAME field is already TITLE_TEXT if passed in again.
        val filteredFields = fields
                .filter { it.cabinetFieldType != null }
                .map {
                    when (it.cabinetFieldType) {
                        Type.NAME -> {
                            return@map it.apply {
                                // TitleHolder shows title as the hint, so the row is labelled with
                                // the adapter's name.
                                cabinetFieldType = Type.TITLE_TEXT
                                title = name
                            }
                        }
                        Type.BARCODE -> {
                            return@map it.apply {
                                // The action captures image before it is overwritten; image then
                                // gets cardName, since value was set just before.
                                action = Action(ActionType.openBarcode, image)
                                value = cardName
                                image = value
                            }
                        }
                        else -> it
                    }
                }
                .toMutableList()

        this.fields.clear()
        this.fields.addAll(filteredFields)

        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FieldHolder {
        val inflater = LayoutInflater.from(parent.context)
        // BARCODE shares the action layout and DISCOUNT_FIELD the bonus layout; other types throw,
        // including NAME, which setFields has already rewritten.
        return when (Type.values()[viewType]) {
            Type.TITLE_TEXT -> TitleHolder(inflater.inflate(R.layout.holder_profile_title_new, parent, false))
            Type.SIMPLE_ACTION, Type.BARCODE -> ActionHolder(inflater.inflate(R.layout.holder_profile_action, parent, false))
            Type.TEXT -> TextHolder(inflater.inflate(R.layout.holder_profile_text, parent, false))
            Type.BONUS -> BonusHolder(inflater.inflate(R.layout.holder_profile_bonus, parent, false))
            Type.IMAGE_ACTION -> ImageHolder(inflater.inflate(R.layout.holder_profile_image, parent, false))
            Type.DISCOUNT_FIELD -> BonusHolder(inflater.inflate(R.layout.holder_profile_bonus, parent, false))
            else -> throw Throwable("Illegal type")
        }
    }

    override fun onBindViewHolder(holder: FieldHolder, position: Int) {
        // Each cast relies on onCreateViewHolder having built the class for the same type.
        when (Type.values()[getItemViewType(position)]) {
            Type.TITLE_TEXT -> (holder as TitleHolder).bind(getItem(position), saveEditListener)
            Type.SIMPLE_ACTION, Type.BARCODE -> (holder as ActionHolder).bind(getItem(position), glideRequests)
            Type.TEXT -> (holder as TextHolder).bind(getItem(position))
            Type.BONUS -> (holder as BonusHolder).bind(getItem(position))
            Type.IMAGE_ACTION -> (holder as ImageHolder).bind(getItem(position), glideRequests)
            Type.DISCOUNT_FIELD -> (holder as BonusHolder).bind(getItem(position))
            else -> {
            }
        }
    }

    override fun getItemCount(): Int = fields.size

    /**
     * For example the third enum constant yields 2; a missing item or type yields -1.
     */
    override fun getItemViewType(position: Int): Int = getItem(position)?.cabinetFieldType?.ordinal ?: -1

    fun getItem(position: Int): SignUpField? {
        // Out-of-range positions give null rather than an exception.
        return if (position in fields.indices) {
            fields[position]
        } else {
            null
        }
    }
}
