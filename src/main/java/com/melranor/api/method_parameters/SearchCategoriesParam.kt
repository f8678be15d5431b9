/*
 * Carries region and query filters for a category search; either one may be null.
 */
package com.melranor.api.method_parameters

data class SearchCategoriesParam(
    val regionId: String?,
    val query: String?
)
