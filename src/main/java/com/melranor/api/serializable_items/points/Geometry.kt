/*
 * Holds a fixed pair of doubles in coordinates and copies them to and from an Android Parcel. It
 * also supports Java serialization.
 */
package com.melranor.api.serializable_items.points

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

class Geometry() : Serializable, Parcelable {
    val coordinates: DoubleArray = DoubleArray(2)

    constructor(parcel: Parcel) : this() {
        // Fills the existing two-slot array in place. The parcel must also hold an array of length
        // 2, because readDoubleArray rejects a length mismatch.
        parcel.readDoubleArray(coordinates)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDoubleArray(coordinates)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Geometry> {
        override fun createFromParcel(parcel: Parcel): Geometry {
            return Geometry(parcel)
        }

        override fun newArray(size: Int): Array<Geometry?> {
            return arrayOfNulls(size)
        }
    }

}
