package com.melranor.custom_views.navigation;

/**
 * Lets a caller show or hide the bottom menu without touching the view itself.
 */
public interface BottomNavigationControlInterface {
    void showBottomMenu();
    void hideBottomMenu();
}
