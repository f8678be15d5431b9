/*
 * Builds a fresh OrdersDataSource each time paging asks for one and publishes it through
 * sourceLiveData, so observers can reach the current source's status, errors and invalidate.
 */
package com.melranor.screens.history.list.datasource

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource

import com.melranor.screens.history.list.adapter.items.UniversalOrder
import com.melranor.screens.history.list.components.OrdersRepository

class OrdersDataSourceFactory(private val repository: OrdersRepository) :
    DataSource.Factory<Int, UniversalOrder>() {

    val sourceLiveData = MutableLiveData<OrdersDataSource>()

    override fun create(): DataSource<Int, UniversalOrder> {
        val source = OrdersDataSource(repository)
        sourceLiveData.postValue(source)
        return source
    }
}
