/*
 * Names every action kind that an Action can carry and maps incoming type strings onto them.
 */
package com.melranor.actions

import java.io.Serializable

enum class ActionType : Serializable {
    openCategory,
    openCatalog,
    openProduct,
    openSearch,
    openUrl,
    openUrlExternal,
    doCall,
    openCart,
    openMainScreen,
    openShops,
    openHistory,
    openArticles,
    openFavourites,
    openForm,
    openGallery,
    openProfile,
    openContent,
    openMenu,
    openPoint,
    openBarcode,
    changeRegion,
    updateProfileData,
    applyPromo,
    openPostForm;

    companion object {
        /**
         * The match is exact and case-sensitive; any unknown name falls back to openMainScreen.
         */
        fun getActionType(actionName: String): ActionType = values().firstOrNull { it.name == actionName } ?: openMainScreen
    }
}
