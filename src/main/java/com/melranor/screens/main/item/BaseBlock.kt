/*
 * A main screen block parsed by Gson from snake_case keys. Every field is nullable, so a missing
 * key leaves null, and MainViewModel drops blocks whose type is null.
 */
package com.melranor.screens.main.item

import com.google.gson.annotations.SerializedName
import com.melranor.screens.catalog.item.BaseProduct
import com.melranor.screens.catalog.item.CategoryItem
import java.io.Serializable

data class BaseBlock(
    @SerializedName("block_type") val blockType: Type? = null,
    @SerializedName("block_params") val blockParams: BlockParams? = null,
    @SerializedName("block_items") val blockItems: List<BlockItem>? = null,
    @SerializedName("product_items") val productItems: List<BaseProduct>? = null,
    @SerializedName("category_items") val categoryItems: List<CategoryItem>? = null
) : Serializable
