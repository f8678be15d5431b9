/*
 * Response item whose list of availabilities can be read from outside but not replaced, and is
 * null until assigned.
 */
package com.melranor.api.responses

import com.melranor.api.serializable_items.shop_item.Availability

class Balance: BaseResponseItem() {

    var balance: List<Availability>? = null
        private set
}
