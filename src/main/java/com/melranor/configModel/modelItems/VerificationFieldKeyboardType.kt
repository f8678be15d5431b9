/*
 * Maps the JSON keyboard values text and number to constants.
 */
package com.melranor.configModel.modelItems

import com.google.gson.annotations.SerializedName

enum class VerificationFieldKeyboardType {
    @SerializedName("text") TEXT,
    @SerializedName("number") NUMBER
}
