/*
 * Lists three product tab kinds, whose ordinals follow the declaration order.
 */
package com.melranor.screens.product.items;

public enum TabType {
    DESCRIPTION, CHARACTERISTIC, AVAILABILITY
}
