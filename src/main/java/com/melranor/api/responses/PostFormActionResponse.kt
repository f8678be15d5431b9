/*
 * Parcelable Gson reply to a form action, saying whether to close the screen, which action to
 * perform next and an optional server message.
 */
package com.melranor.api.responses

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.melranor.cabinet_api.models.response.CabinetResponseData

import kotlinx.android.parcel.Parcelize

/**
 * Every property has a default, so the class can be built with no arguments: close_screen starts
 * as false and message as null.
 */
@Parcelize
class PostFormActionResponse(
        @SerializedName("close_screen") var closeScreen: Boolean? = false,
        @SerializedName("action_to_perform") var actionToPerform: ActionToPerform? = ActionToPerform(),
        // сообщение от сервера
        @SerializedName("message") var message: String? = null

) : CabinetResponseData(), Parcelable
