/*
 * Groups the screen lists read from the JSON keys startup, main and other; each list defaults to
 * empty, so an absent key yields no entries.
 */
package com.melranor.configModel.modelItems

import com.google.gson.annotations.SerializedName
import com.melranor.screens.main.item.BaseBlock
import com.melranor.screens.menu.item.MenuItem
import java.io.Serializable

data class Screens (
        @SerializedName("startup") val startScreens: List<StartScreen> = emptyList(),
        @SerializedName("main") val mainScreen: List<BaseBlock> = emptyList(),
        @SerializedName("other") val menuScreen: List<MenuItem> = emptyList()
         ) : Serializable
