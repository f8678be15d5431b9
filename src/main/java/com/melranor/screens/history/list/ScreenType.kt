/*
 * INITIAL makes the order list show its empty-state views; NORMAL hides them.
 */
package com.melranor.screens.history.list

enum class ScreenType {
    NORMAL, INITIAL
}
