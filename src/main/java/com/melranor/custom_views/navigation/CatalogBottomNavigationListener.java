package com.melranor.custom_views.navigation;

/**
 * Callback fired after an item action; StepperCountListener calls it after each value change.
 */
public interface CatalogBottomNavigationListener {

    void onItemClick();

}
