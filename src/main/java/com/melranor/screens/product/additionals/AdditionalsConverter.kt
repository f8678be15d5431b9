/*
 * Reduces the product's add-on groups to id and amount pairs per group and then drops every pair
 * whose amount is zero or less, along with any group left empty. getParamList runs both steps in
 * order and returns the filtered list.
 */
package com.melranor.screens.product.additionals

class AdditionalsConverter (private val additionalsGroups: ArrayList<AdditionalsGroups>) {

    private var additionalsParamGroups : ArrayList<AdditionalsParamGroups> = arrayListOf()

    fun getParamList(): ArrayList<AdditionalsParamGroups> {
        convert()
        excludeZeroAmounts()
        return additionalsParamGroups
    }

    /**
     * Each call builds fresh lists from the source groups, so repeated getParamList calls do not
     * compound. The filtering only removes these new entries and never touches the source add-ons.
     */
    private fun convert(){
        additionalsParamGroups.clear()
        val aGroups : ArrayList<AdditionalsParamGroups> = arrayListOf()
        additionalsGroups.forEach {
            val aParams: ArrayList<AdditionalsParam> = arrayListOf()
            it.group.additionals.forEach {
                aParams.add(AdditionalsParam(it.id, it.amount))
            }
            val aGroup = AdditionalsParamGroup(it.group.id, aParams)
            aGroups.add(AdditionalsParamGroups(aGroup))
        }
        additionalsParamGroups = aGroups
    }

    /**
     * This works on whatever the last convert produced, so calling it before getParamList finds an
     * empty list.
     */
    fun excludeZeroAmounts(){
        val iterator = additionalsParamGroups.listIterator()
        while (iterator.hasNext()) {
            val paramGroup = iterator.next()
            var paramsSizeCheck = 0
            val additionsIterator = paramGroup.group.additionals.listIterator()
            while (additionsIterator.hasNext()) {
                val additionals = additionsIterator.next()
                if (additionals.amount <= 0) {
                    additionsIterator.remove()
                } else {
                    paramsSizeCheck++
                }
            }
            // For example, a group whose amounts are 0 and 2 keeps one pair, while a group whose
            // amounts are all 0 is removed entirely.
            if (paramsSizeCheck == 0) {
                //  remove paramGroup
                iterator.remove()
            }
        }
    }

}
