// Stand-in for ru.terrakok.cicerone.Router (Cicerone 5, not served here): the navigation calls the app
// makes, each turned into commands for the navigator.
package ru.terrakok.cicerone;

public class Router {

    Cicerone<?> cicerone;

    public void navigateTo(Screen screen) {
        cicerone.execute(new Command(Command.Type.FORWARD, screen));
    }

    public void replaceScreen(Screen screen) {
        cicerone.execute(new Command(Command.Type.REPLACE, screen));
    }

    /** Clears the chain and opens the screen as its root. */
    public void newRootScreen(Screen screen) {
        cicerone.execute(new Command(Command.Type.BACK_TO, null), new Command(Command.Type.REPLACE, screen));
    }

    /** Clears the chain, opens the first screen as its root and the others on top of it. */
    public void newRootChain(Screen... screens) {
        Command[] commands = new Command[screens.length + 1];
        commands[0] = new Command(Command.Type.BACK_TO, null);
        for (int i = 0; i < screens.length; i++) {
            commands[i + 1] = new Command(i == 0 ? Command.Type.REPLACE : Command.Type.FORWARD, screens[i]);
        }
        cicerone.execute(commands);
    }

    public void backTo(Screen screen) {
        cicerone.execute(new Command(Command.Type.BACK_TO, screen));
    }

    public void exit() {
        cicerone.execute(new Command(Command.Type.BACK, null));
    }
}
