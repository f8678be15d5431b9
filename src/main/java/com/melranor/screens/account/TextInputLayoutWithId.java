/*
 * Material TextInputLayout that carries an extra string id, set and read by callers, alongside the
 * view's own integer id. Its three constructors only pass their arguments to the parent.
 */
package com.melranor.screens.account;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputLayout;

public class TextInputLayoutWithId extends TextInputLayout {
    /**
     * Stays null until setInternalId is called, because none of the constructors read it from XML
     * attributes.
     */
    private String internalId;

    public TextInputLayoutWithId(Context context) {
        super(context);
    }

    public TextInputLayoutWithId(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextInputLayoutWithId(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getInternalId() {
        return internalId;
    }

    public void setInternalId(String internalId) {
        this.internalId = internalId;
    }
}
