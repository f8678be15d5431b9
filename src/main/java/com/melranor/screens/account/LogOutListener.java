/*
 * Callback whose single method implementers run to perform a log out.
 */
package com.melranor.screens.account;

public interface LogOutListener {
    public void logOut();
}
