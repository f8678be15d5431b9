/*
 * Response item carrying a list of delivery methods, which may be null.
 */
package com.melranor.api.responses

import com.melranor.api.serializable_items.checkout.DeliveryMethod

data class DeliveryMethodsResponse(
    val methods: List<DeliveryMethod>?
) : BaseResponseItem()
