/*
 * Holds a Dialog, for the views inside it that close it.
 */
package ixdatec;

import android.app.Dialog;

public final class DialogHolder {
    public final Dialog dialog;

    public DialogHolder(Dialog dialog) {
        this.dialog = dialog;
    }
}
