/*
 * Mutable holder for one category's loaded items, subcategories, price range, discount flag and
 * counts; the secondary constructor sets only shopCategory and leaves the rest at their empty
 * defaults.
 */
package com.melranor.screens.catalog.item

import com.melranor.api.serializable_items.shop_category.ShopCategory
import com.melranor.api.serializable_items.shop_item.PriceRange
import java.util.Collections

class CategoryData() {

    var shopCategory: ShopCategory? = null
    var baseItems: List<BaseItem> = Collections.emptyList()
    var shopItemsSize = 0
    var priceRange: PriceRange? = null
    var isHasDiscount: Boolean = false
    var totalCount: Int = 0
    var subcategoryItems: List<BaseItem>? = null

    constructor(shopCategory: ShopCategory) : this() {
        this.shopCategory = shopCategory
    }
}
