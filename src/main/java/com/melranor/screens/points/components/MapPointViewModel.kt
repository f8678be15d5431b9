/*
 * Gives the map screen cached outposts when isId is true and pickup points otherwise; the choice
 * is made on each read of points, so isId must be set first.
 */
package com.melranor.screens.points.components

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.melranor.api.serializable_items.points.Point
import javax.inject.Inject

class MapPointViewModel @Inject constructor(
    private val repository: AddressPointRepository
) : ViewModel() {

    val points: LiveData<List<Point>>
        get() = if (isId) repository.getOutposts() else repository.getShopPoints()

    var isId: Boolean = false
}
