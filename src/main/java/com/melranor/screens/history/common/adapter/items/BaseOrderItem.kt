/*
 * Base for order list items; each subclass passes its fixed OrderItemType constant as type.
 */
package com.melranor.screens.history.common.adapter.items

import android.os.Parcelable

import java.io.Serializable

import kotlinx.android.parcel.Parcelize

@Parcelize
open class BaseOrderItem(val type: Int) : Serializable, Parcelable
