/*
 * Root of the app configuration read from JSON, where the keys navbar, screens, settings, loyalty
 * and static_data each fill one field.
 */
package com.melranor.configModel

import com.google.gson.annotations.SerializedName
import com.melranor.configModel.modelItems.AppData
import com.melranor.configModel.modelItems.BottomMenuView
import com.melranor.configModel.modelItems.Loyality
import com.melranor.configModel.modelItems.Screens
import com.melranor.configModel.modelItems.Settings
import java.io.Serializable

/**
 * Defaults let ConfigurationModel() be built with no arguments, giving an empty menu and default
 * screens, settings and app data, with loyalty left null.
 */
data class ConfigurationModel(
    @SerializedName("navbar")
    val menu: List<BottomMenuView> = emptyList(),
    @SerializedName("screens")
    val screens: Screens = Screens(),
    @SerializedName("settings")
    val settings: Settings = Settings(),
    @SerializedName("loyalty")
    val loyality: Loyality? = null,
    @SerializedName("static_data")
    val appData: AppData = AppData()
) : Serializable
