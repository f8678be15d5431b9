/*
 * An empty cart item type with no fields or behavior.
 */
package com.melranor.screens.cart;

public class CartItem {

}
