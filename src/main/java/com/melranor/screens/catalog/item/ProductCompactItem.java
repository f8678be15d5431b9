/*
 * BaseProduct whose template is always TYPE_PRODUCT_COMPACT, which has the value 6.
 */
package com.melranor.screens.catalog.item;

public class ProductCompactItem extends BaseProduct {
    public ProductCompactItem(String id) {
        super(Type.TYPE_PRODUCT_COMPACT, id);
    }
}
