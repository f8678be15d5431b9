/*
 * Describes a shop item parsed from JSON by Gson and passed between Android components as a
 * Parcelable, then derives display values from it on each read. The price getter falls back to the
 * first marketing entry when no explicit price was given. Several getters and
 * getCharacteristicsSpan flatten characteristics, modifications and additional groups into plain
 * text, styled text or JSON. hasAdditionalGroups builds on the JSON string from
 * additionalGroupsString.
 */
package com.melranor.api.serializable_items.shop_item

import android.content.Context
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.melranor.api.responses.BaseResponseItem
import com.melranor.ext.getColorExt
import com.melranor.screens.product.additionals.AdditionalsGroups
import com.melranor8166.app.R

import kotlinx.android.parcel.Parcelize

@Parcelize
data class ShopItem(
        @SerializedName("additional_groups")
        val additionalGroups: ArrayList<AdditionalsGroups> = arrayListOf(),

        @SerializedName("id")
        val id: String = "",

        @SerializedName("title")
        val title: String = "",

        @SerializedName("url")
        val url: String? = null,

        @SerializedName("image")
        val image: String? = null,

        @SerializedName("images")
        val images: List<ItemIcon>? = null,

        @SerializedName("extra")
        val extra: ShopItemExtra? = null,

        @SerializedName("characteristics_edit")
        val characteristicsEdit: List<Characteristic>? = null,

        @SerializedName("media")
        val media: List<Media>? = null,

        @SerializedName("modifications")
        val modifications: List<Modification> = emptyList(),

        @SerializedName("has_modifications")
        val hasModifications: Boolean = false,

        @SerializedName("description")
        val description: String = "",

        @SerializedName("cost")
        val cost: Double = 0.0,

        @SerializedName("marketing")
        val marketing: List<Marketing>? = null,

        @SerializedName("icon")
        val icon: ItemIcon? = null,

        @SerializedName("group_base_id")
        val parentId: String? = null,

        @SerializedName("saleTags")
        val tags: List<Tag>? = null,

        private val prc: Price? = null,

        @SerializedName("hasBalance")
        val hasBalance: Boolean = false
) : BaseResponseItem(), Parcelable {

        // Without an explicit price, the first marketing entry's "lower_to" value becomes the cost
        val price: Price
                get() {
                        // A local copy is needed for the null check, and the stored property is
                        // never changed, so a fresh Price is built on every read when none was
                        // given.
                        var prc = prc
                        if (prc == null) {
                                prc = Price()
                                if (marketing != null && marketing.isNotEmpty()) {
                                        val marketingItem = marketing[0]
                                        // Keeping the original cost as oldCost lets the reduced
                                        // price be shown beside it.
                                        prc.oldCost = cost
                                        // The map key is the enum name in lower case, so LOWER_TO
                                        // becomes "lower_to".
                                        val value = marketingItem.data[Marketing.DataType.LOWER_TO.name.lowercase()]
                                        // If the first marketing entry has no such key, the cost
                                        // becomes 0.0 rather than falling back to cost.
                                        prc.cost = value ?: 0.0
                                } else prc.cost = cost
                        }
                        return prc
                }

        // Gives one URL per image, taken from defaultIcon; with no images it is an empty array.
        val urlsForImages: Array<String>
                get() = images?.map { it.defaultIcon }?.toTypedArray() ?: arrayOf()

        val characteristicsString: String
                get() = buildString {
                        // For two entries this gives "Color: Red\nSize: M", with no newline after
                        // the last; a null list gives "".
                        characteristicsEdit?.forEachIndexed { index, characteristic ->
                                append(characteristic.title)
                                append(": ")
                                append(characteristic.value)
                                if (index != characteristicsEdit.size - 1) append("\n")
                        }
                }

        // Unlike the characteristics text, every value, including the last, is followed by a
        // newline.
        val modificationString: String
                get() = buildString { modifications.forEach { append(it.currentValue).append('\n') } }

        // An empty list serializes to "[]", which hasAdditionalGroups compares against.
        val additionalGroupsString: String
                get() = "" + Gson().toJson(additionalGroups)

        // Titles are tinted only when a context is given, so a null context still yields the same
        // text unstyled. Entries are separated by a blank line.
        fun getCharacteristicsSpan(context: Context?): Spannable {
                val builder = SpannableStringBuilder()
                characteristicsEdit?.also {
                        it.forEachIndexed { index, characteristic ->
                                val string = SpannableString("${characteristic.title}: ")
                                if (context != null) {
                                        string.setSpan(
                                                ForegroundColorSpan(context.getColorExt(R.color.secondary_text_color)),
                                                0, string.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                        )
                                }
                                builder.append(string)
                                builder.append(characteristic.value)
                                if (index != characteristicsEdit.size - 1) builder.append("\n\n")
                        }
                }
                return builder
        }

        // Returns false for both a null list and an empty one.
        fun hasCharacteristics(): Boolean = !characteristicsEdit.isNullOrEmpty()

        fun hasAdditionalGroups(): Boolean = additionalGroups != null && additionalGroupsString != "[]" && (additionalGroups[0].group.additionals.size != 0 && additionalGroups.size != 0)
}
