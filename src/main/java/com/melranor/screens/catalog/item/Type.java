/*
 * Integer template codes passed to BaseItem constructors; for example, CategoryItem passes
 * TYPE_CATEGORY. All thirteen values from 0 to 12 are distinct, so each code maps back to exactly
 * one constant.
 */
package com.melranor.screens.catalog.item;

public class Type {
    public static final int TYPE_NULL = 0;

    public static final int TYPE_CATEGORY = 1;
    public static final int TYPE_CATEGORY_SMALL = 2;
    public static final int TYPE_CATEGORY_LIST = 3;
    public static final int TYPE_CATEGORY_ROUND = 4;

    public static final int TYPE_PRODUCT = 5;
    public static final int TYPE_PRODUCT_COMPACT = 6;
    public static final int TYPE_PRODUCT_EXTRA_LARGE = 7;
    public static final int TYPE_PRODUCT_LARGE = 8;
    public static final int TYPE_PRODUCT_SMALL = 9;
    public static final int TYPE_PLACEHOLDER = 10;
    public static final int TYPE_FAVOURITE = 11;
    public static final int TYPE_IMAGE = 12;

}
