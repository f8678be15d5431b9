package com.melranor.api.method_parameters

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.melranor.api.responses.PrimitiveResponse

import kotlinx.android.parcel.Parcelize

/**
 *  Ответ сервера при /confirmPayment.
 * */
@Parcelize
data class ConfirmPaymentResponse(
	@SerializedName("response")
	val response: ConfirmPayment? = null,

	@SerializedName("data")
	val data: Data? = null
) : PrimitiveResponse(), Parcelable
