// Stand-in for ru.terrakok.cicerone.Screen (Cicerone 5, not served here): a navigation target, told
// apart by its screen key (the class name unless a subclass says otherwise).
package ru.terrakok.cicerone;

public abstract class Screen {

    public String getScreenKey() {
        return getClass().getName();
    }
}
