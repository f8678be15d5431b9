/*
 * Pairs an optional field id with an optional error message.
 */
package com.melranor.cabinet_api.models.error

data class Error (
        val fieldId: String?,
        val errorMessage: String?
)
