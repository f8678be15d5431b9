/*
 * Reacts to a radio selection in one additionals group of a BaseProduct. It maps the checked
 * button id to an item position in that group and raises that item's amount by one, capped at its
 * max. It then writes the amount back into the product and hands the product to CatalogRepository.
 * The group index is fixed at construction, and both repositories are injected from the
 * application's injector inside init, so they are set before any callback arrives.
 */
package com.melranor.screens.product.additionals

import android.util.Log
import android.widget.RadioGroup
import com.melranor.ReferenceApplication
import com.melranor.configModel.ConfigProvider
import com.melranor.screens.catalog.components.CatalogRepository
import com.melranor.screens.catalog.item.BaseProduct
import javax.inject.Inject

class AdditionalsRadioGroupListener(private val baseProduct: BaseProduct, index: Int) : RadioGroup.OnCheckedChangeListener {

    private var offset: Int
    private var additionalsGroups: List<AdditionalsGroups>
    private var index = -1

    @Inject
    lateinit var catalogRepository: CatalogRepository

    @Inject
    lateinit var configProvider: ConfigProvider

    init {
        additionalsGroups = baseProduct.additionalsGroupsList
        this.index = index
        // offset is the group's item count, read once here, so later changes to that list's size
        // do not affect the mapping below.
        this.offset = additionalsGroups[index].group.additionals.size
        init()
    }

    private fun init(){
        val app: ReferenceApplication = ReferenceApplication.getInstance()
        app.injector.inject(this)
    }

    override fun onCheckedChanged(radioGroup: RadioGroup, i: Int) {

        Log.d("ARGL", "OnCheckedChanged/AdditionalsGroups.size:" + additionalsGroups.size.toString())
        Log.d("ARGL", "OnCheckedChanged/index:" + index.toString())
        Log.d("ARGL ONC:adtnls.size:", additionalsGroups[index].group.additionals.size.toString())
        Log.d("ARGL ONC:i:", i.toString())
        Log.d("ARGL ONC:offset:", offset.toString())

        // Map the checked button id onto a position inside the current group
        var tocheck = (i - 1) % offset
        Log.d("ARGL ONC:tocheck:", tocheck.toString())

        // For example, with offset 3 and checked id 5, tocheck is (5 - 1) % 3 = 1, so the second
        // item of the group gets its amount plus one.
        var value = additionalsGroups[index].group.additionals[tocheck].amount + 1
        val max = additionalsGroups[index].group.additionals[tocheck].max

        // Clamps the new amount so it never exceeds max; for example, amount 2 and max 2 give 3,
        // which is stored as 2.
        if (value>=max){
            value = max
        }

        baseProduct.modifyAdditionalsOneOfTheGroup(index, tocheck, value)
        catalogRepository.changeBaseProductSwitchAdditionals(baseProduct)

    }
}
