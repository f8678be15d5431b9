/*
 * BaseProduct whose template is always TYPE_PRODUCT_SMALL, which has the value 9.
 */
package com.melranor.screens.catalog.item;

public class ProductSmallItem extends BaseProduct {
    public ProductSmallItem(String id) {
        super(Type.TYPE_PRODUCT_SMALL, id);
    }
}
