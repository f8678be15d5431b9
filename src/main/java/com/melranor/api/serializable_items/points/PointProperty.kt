/*
 * Carries the descriptive data of a point and copies it through an Android Parcel. The fields are
 * mostly nullable strings, plus a photo list, an active flag and an optional Action. A Parcel
 * stores no field names, so the Parcel constructor must read the fields in exactly the order
 * writeToParcel writes them. Gson maps the JSON key description_action onto descriptionAction.
 */
package com.melranor.api.serializable_items.points

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.melranor.actions.Action

import java.io.Serializable

data class PointProperty(
        val id: String?,
        val region: String?,
        val title: String?,
        val description: String?,
        val active: Boolean,
        val site: String?,
        val email: String?,
        val phone: String?,
        val contactName: String?,
        val photos: ArrayList<String>?,
        val content: String?,
        val workday: String?,
        val subway: String?,
        val icon: String?,
        val address: String?,
        @SerializedName("description_action")
        val descriptionAction: Action?
) : Serializable, Parcelable {

    /**
     * Reads in the same order as writeToParcel: four strings, the active byte, four strings, the
     * photo list, five strings, then the Action. Reordering or inserting a field on only one side
     * shifts every later value.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readByte() != 0.toByte(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.createStringArrayList(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readParcelable(Action::class.java.classLoader)
    )

    /**
     * A null parcel turns every write into a no-op.
     */
    override fun writeToParcel(parcel: Parcel?, p1: Int) {
        parcel?.writeString(id)
        parcel?.writeString(region)
        parcel?.writeString(title)
        parcel?.writeString(description)
        // Booleans travel as one byte: true writes 1 and false writes 0. The constructor treats
        // any nonzero byte as true.
        parcel?.writeByte(if (active) 1 else 0)
        parcel?.writeString(site)
        parcel?.writeString(email)
        parcel?.writeString(phone)
        parcel?.writeString(contactName)
        // A null list is written as a null marker, and createStringArrayList returns null for it,
        // so photos keeps its nullability across the parcel.
        parcel?.writeStringList(photos)
        parcel?.writeString(content)
        parcel?.writeString(workday)
        parcel?.writeString(subway)
        parcel?.writeString(icon)
        parcel?.writeString(address)
        // Passing p1 through gives the nested Action the same write flags. On the read side,
        // Action's class loader resolves its type.
        parcel?.writeParcelable(descriptionAction, p1)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PointProperty> {
        override fun createFromParcel(parcel: Parcel): PointProperty {
            return PointProperty(parcel)
        }

        override fun newArray(size: Int): Array<PointProperty?> = arrayOfNulls(size)
    }


}
