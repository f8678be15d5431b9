package com.melranor.api.serializable_items.shop_item

import com.google.gson.annotations.SerializedName

/**
 * The stock of an item at one shop point; id is the point's id. A label, when present, is shown
 * instead of the count.
 */
data class Availability(
    @SerializedName("id")
    val id: String? = null,

    @SerializedName("name")
    val name: String? = null,

    @SerializedName("icon")
    val icon: String? = null,

    @SerializedName("label")
    val label: String? = null,

    @SerializedName("count")
    val count: Int = 0,

    @SerializedName("subway")
    val subway: String? = null
)
