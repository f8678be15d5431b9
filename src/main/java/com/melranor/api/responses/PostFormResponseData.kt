/*
 * Parcelable Gson model of a server-sent form: its id and title, the URL that receives the results
 * of actions on it, its fields and its action.
 */
package com.melranor.api.responses

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.melranor.api.serializable_items.postform.PostFormField
import com.melranor.cabinet_api.models.response.CabinetResponseData

import kotlinx.android.parcel.Parcelize

/**
 * No property has a default here, unlike the action response; fields is a var, so the parsed field
 * list can be replaced later.
 */
@Parcelize
class PostFormResponseData(
        @SerializedName("id") val id: String,

        @SerializedName("title") val title: String,

        // адрес, по которому ждем ответ от действий
        @SerializedName("response_url") val responseUrl: String,

        //  fields -   поля формы
        @SerializedName("fields") var fields: List<PostFormField>,

        //  action  -   дефолтное не определено
        @SerializedName("action") val action: ActionToPerform

) : CabinetResponseData(), Parcelable
