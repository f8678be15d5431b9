/*
 * Turns a checkbox toggle into a one-step change of one add-on's amount on a product, held within
 * that add-on's min and max, and then hands the changed product to the catalog repository.
 */
package com.melranor.screens.product.additionals

import android.widget.CompoundButton
import com.melranor.ReferenceApplication
import com.melranor.configModel.ConfigProvider
import com.melranor.screens.catalog.components.CatalogRepository
import com.melranor.screens.catalog.item.BaseProduct
import javax.inject.Inject

/**
 * index selects the group in baseProduct.additionalsGroupsList and checkBoxIndex selects the
 * add-on inside that group.
 */
class AdditionalCheckboxListener(private val baseProduct: BaseProduct,
                                 private var index: Int,
                                 private var checkBoxIndex :Int):
        CompoundButton.OnCheckedChangeListener {
    @Inject
    lateinit var catalogRepository: CatalogRepository
    @Inject
    lateinit var configProvider: ConfigProvider

    private var additionalsGroups : List<AdditionalsGroups> = emptyList()

    /**
     * The group list is captured once here, and injection runs in the constructor so that
     * catalogRepository is set before any check change can arrive.
     */
    init {
        additionalsGroups = baseProduct.additionalsGroupsList
        init()
    }

    private fun init(){
        ReferenceApplication.getInstance().injector.inject(this)
    }

    override fun onCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
        if (!isChecked){
            // Unchecking subtracts one but never goes below min, so amount 1 with min 1 gives 0,
            // which is raised back to 1.
            val newAmount :Int = (additionalsGroups[index].group.additionals[checkBoxIndex].amount) -1
            val min = (additionalsGroups[index].group.additionals[checkBoxIndex].min)
            baseProduct.modifyAdditionals(index, checkBoxIndex, if (newAmount < min) min else newAmount)
            catalogRepository.changeBaseProduct(baseProduct, true)
        } else if (isChecked){
            // Checking adds one, capped at max, so amount 1 with max 1 stays 1.
            val newAmount :Int = (additionalsGroups[index].group.additionals[checkBoxIndex].amount) + 1
            val max = (additionalsGroups[index].group.additionals[checkBoxIndex].max)
            baseProduct.modifyAdditionals(index, checkBoxIndex, if (newAmount > max) max else newAmount )
            catalogRepository.changeBaseProduct(baseProduct, true)
        }
    }
}
