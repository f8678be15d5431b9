package com.melranor.api.method_parameters

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 *  Класс данных ошибки /confirmPayment.
 * */
@Parcelize
data class Data(
	@SerializedName("errorMessage")
    var errorMessage: String
) : Parcelable
