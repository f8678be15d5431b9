// Stand-in for ru.terrakok.cicerone.NavigatorHolder (Cicerone 5, not served here): where the current
// activity sets its navigator while it is in front and removes it when it leaves.
package ru.terrakok.cicerone;

public interface NavigatorHolder {
    void setNavigator(Navigator navigator);

    void removeNavigator();
}
