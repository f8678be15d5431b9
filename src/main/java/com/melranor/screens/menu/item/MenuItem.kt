package com.melranor.screens.menu.item

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.melranor.actions.Action

import java.io.Serializable

/**
 * Пункт боковой навигации
 * @param title Заголовок
 * @param iconUrl Адрес иконки
 * @param action Действие, выполняемое по нажатию на пункт меню
 */
@Keep
data class MenuItem(
        @SerializedName(value = "text")
        var title: String = "",
        @SerializedName(value = "icon")
        val iconUrl: String = "",
        val action: Action? = null,
        val type: Type? = null)
    : Serializable
