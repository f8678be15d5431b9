/*
 * Holds one display tag for a product as a Room row in tagTable, linked to its product through
 * parentKey, and can be passed between Android components as a Parcelable or Serializable.
 */
package com.melranor.api.serializable_items.shop_item

import android.os.Parcelable
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey
import com.melranor.screens.catalog.item.BaseProduct
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

@Parcelize
@Entity(
    tableName = "tagTable",
    foreignKeys = [ForeignKey(
        entity = BaseProduct::class,
        parentColumns = ["key"], childColumns = ["parentKey"],
        onUpdate = ForeignKey.NO_ACTION, onDelete = ForeignKey.CASCADE
    )]
)
/**
 * Leaving key at 0 lets Room generate it on insert; deleting the parent BaseProduct row also
 * deletes its tags through the cascade.
 */
data class Tag(
    @PrimaryKey(autoGenerate = true)
    var key: Int = 0,
    var image: String? = null,
    var backgroundColor: String? = null,
    var textColor: String? = null,
    var shape: String? = null,
    var label: String? = null,
    var content: String? = null,
    var parentKey: Int? = null
) : Serializable, Parcelable
