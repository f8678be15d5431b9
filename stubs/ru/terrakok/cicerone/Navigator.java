// Stand-in for ru.terrakok.cicerone.Navigator (Cicerone 5, not served here): applies router commands
// to the screen.
package ru.terrakok.cicerone;

public interface Navigator {
    void applyCommands(Command[] commands);
}
