/*
 * Holds an action as a type, a string parameter, a flag and an optional head title, which Gson
 * reads from the head_title key.
 */
package com.melranor.actions

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize
import java.io.Serializable

/**
 * Built with no arguments, an Action has type openMainScreen, an empty param and addParameters set
 * to false.
 */
@Parcelize
data class Action(
    val type: ActionType? = ActionType.openMainScreen,
    val param: String? = "",
    val addParameters: Boolean = false,
    @SerializedName("head_title")
    val headTitle: String? = null,
) : Serializable, Parcelable
