/*
 * Response item carrying a list of Field entries, declared as non-null.
 */
package com.melranor.api.responses

import com.melranor.api.serializable_items.Field

data class FieldsResponse(
    val fields: List<Field>
) : BaseResponseItem()
