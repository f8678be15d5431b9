/*
 * Callback whose single method implementers run when an edit is saved.
 */
package com.melranor.screens.account;

public interface SaveEditListener {
    public void onSave();
}
