/*
 * Describes a bottom-menu entry with an optional icon, title and action.
 */
package com.melranor.configModel.modelItems

import com.melranor.actions.Action

import java.io.Serializable

data class BottomMenuView(
        val icon: String? = null,
        val title: String? = null,
        val action: Action? = null
) : Serializable
