/*
 * Holds a block's display parameters as parsed by Gson from JSON. Apart from padBottom, every
 * property has a private setter, so outside code can read them but not assign them.
 */
package com.melranor.screens.main.item

import com.google.gson.annotations.SerializedName

class BlockParams {

    @SerializedName("title")
    var title: String? = null
        private set

    @SerializedName("button_text")
    var buttonText: String? = null
        private set

    @SerializedName("height")
    var height: String? = null
        private set

    /**
     * Has no SerializedName, so Gson matches it by the field name itself.
     */
    var groupId : Int = 0
        private set

    var newsCount : Int = 0
        private set

    @SerializedName("padding_bottom")
    var padBottom: Int? = null
}
