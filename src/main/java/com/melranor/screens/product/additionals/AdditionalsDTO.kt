/*
 * Shared singleton that collects add-on groups, storing each call's list under an increasing key.
 * Only the first call after reset records the primary groups, their min values and whether any of
 * them is mandatory. reset must run before a new product starts, because setPrimary appends to
 * groups without clearing it.
 */
package com.melranor.screens.product.additionals

object AdditionalsDTO {
    val additionalsMap = HashMap<Int, List<AdditionalsGroups>>()
    var additionalsGroups : ArrayList<AdditionalsGroups> = ArrayList()
    var groups: ArrayList<AdditionalsGroup> = arrayListOf()
    var minGroups: ArrayList<Int> = arrayListOf()
    var key = 0
    var mandatoryAdditionals = false

    fun setPrimary(additionalsGroups: ArrayList<AdditionalsGroups>){
        this.additionalsGroups = additionalsGroups
        this.additionalsGroups.forEach {
            this.groups.add(it.group)
        }
    }

    fun addAdditionalGroups(additionalsGroups: ArrayList<AdditionalsGroups>){
        if(key == 0) {
            setPrimary(additionalsGroups)
            additionalsGroups.forEach {
                minGroups.add(it.group.min)
                if(it.group.min > 0)
                    mandatoryAdditionals = true
            }
        }
        this.additionalsMap[key] = additionalsGroups
        key++
    }

    fun reset(){
        additionalsMap.clear()
        // additionalsGroups holds the list passed to setPrimary by reference, so this also empties
        // the caller's list.
        additionalsGroups.clear()
        groups.clear()
        minGroups.clear()
        mandatoryAdditionals = false
        key = 0
    }
}
