/*
 * BaseProduct whose template is always TYPE_PRODUCT_LARGE, which has the value 8.
 */
package com.melranor.screens.catalog.item;

public class ProductItem extends BaseProduct {
    public ProductItem(String id) {
        super(Type.TYPE_PRODUCT_LARGE, id);
    }
}
