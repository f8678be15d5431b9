// Stand-in for the navigation commands of Cicerone 5 (ru.terrakok.cicerone.commands, not served here):
// one step that the Router asks of the Navigator.
package ru.terrakok.cicerone;

public final class Command {

    public enum Type {
        /** Open the screen on top of the current one. */
        FORWARD,
        /** Put the screen in place of the current one. */
        REPLACE,
        /** Go back to the screen (to the root when the screen is null or not in the chain). */
        BACK_TO,
        /** Close the current screen. */
        BACK
    }

    public final Type type;
    public final Screen screen;

    Command(Type type, Screen screen) {
        this.type = type;
        this.screen = screen;
    }
}
