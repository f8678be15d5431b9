package com.melranor.screens.menu.item

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * Тип пункта меню
 */
@Keep
enum class Type{

    /**
     * Пункт боковой навигации
     */
    @SerializedName(value = "menu_item")
    MENU_ITEM,

    /**
     * Пункт меню в футере
     */
    @SerializedName(value = "footer_item")
    FOOTER_ITEM
}
