/*
 * Pairs an optional PointProperty with an optional Geometry and parcels them as two nested
 * Parcelables, properties first. The Parcel constructor reads them back in that same order, so
 * writer and reader must stay aligned.
 */
package com.melranor.api.serializable_items.points

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

data class Point(
        val properties: PointProperty?,
        val geometry: Geometry?
) : Serializable, Parcelable {

    /**
     * The class loaders let readParcelable resolve each nested type's CREATOR. A null written by
     * writeParcelable comes back as null, which matches the nullable parameters.
     */
    constructor(parcel: Parcel) : this(
            parcel.readParcelable(PointProperty::class.java.classLoader),
            parcel.readParcelable(Geometry::class.java.classLoader))


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel?, p1: Int) {
        // A null parcel makes both writes no-ops instead of throwing.
        parcel?.writeParcelable(properties, p1)
        parcel?.writeParcelable(geometry, p1)
    }

    companion object CREATOR : Parcelable.Creator<Point> {
        override fun createFromParcel(parcel: Parcel): Point {
            return Point(parcel)
        }

        override fun newArray(size: Int): Array<Point?> {
            return arrayOfNulls(size)
        }
    }

}
