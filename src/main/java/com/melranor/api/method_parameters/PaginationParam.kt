package com.melranor.api.method_parameters

import java.io.Serializable

/**
 * Параметры постраничной загрузки.
 * limit показывает сколько элементов загружается.
 * offset показывает с какой позиции загрузка должна начаться.
 * */
 data class PaginationParam (
    val offset: Int,
    val limit: Int,
    val regionId: String?
) : Serializable
