package com.melranor.api.method_parameters

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 *  Параметры подтверждения оплаты заказа.
 *  @param success true - если оплата выполнена успешно, false - если была ошибка.
 *  @param orderId id заказа.
 * */
@Parcelize
data class ConfirmPaymentParam(
	@SerializedName("success")
    private val success: Boolean?,
	@SerializedName("orderId")
    private val orderId: String?
) : Parcelable
