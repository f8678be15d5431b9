package com.melranor.api.method_parameters

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 *  Класс подтверждения оплаты заказа.
 * */
@Parcelize
data class ConfirmPayment(
    @SerializedName("success")
    var success: Boolean? = null
) : Parcelable
