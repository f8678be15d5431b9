/*
 * Lists the types of section block on the main screen. Gson maps each JSON string in
 * SerializedName to its constant, so changing a string breaks parsing of existing data while
 * renaming a constant does not. For a string with no matching constant, Gson yields null.
 */
package com.melranor.screens.main.item

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Тип блока-секции главного экрана
 */
enum class Type : Serializable {
    @SerializedName("banners")
    BANNERS,

    @SerializedName("oneButton")
    ONE_BUTTON,

    @SerializedName("twoButton")
    TWO_BUTTONS,

    @SerializedName("threeButton")
    THREE_BUTTONS,

    @SerializedName("threeButton_left")
    THREE_BUTTONS_LEFT,

    @SerializedName("threeButton_right")
    THREE_BUTTONS_RIGHT,

    @SerializedName("categories_feed_list")
    CATEGORIES_FEED_LIST,

    @SerializedName("offers_feed")
    OFFERS_FEED,

    @SerializedName("categories_feed")
    CATEGORIES_FEED,

    @SerializedName("header")
    HEADER,

    @SerializedName("card")
    CARD
}
