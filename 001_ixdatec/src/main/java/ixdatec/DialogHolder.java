/*
 * Holds a Dialog and implements DialogHost.Callback.
 */
package ixdatec;

import android.app.Dialog;

public final class DialogHolder implements DialogHost.Callback {
    public final Dialog dialog;

    public DialogHolder(Dialog dialog) {
        this.dialog = dialog;
    }
}
