/*
 * Tags placed on tabs to pick which fragment the points pager builds for each tab.
 */
package com.melranor.screens.points

enum class TabType {
    MAP,
    LIST
}
