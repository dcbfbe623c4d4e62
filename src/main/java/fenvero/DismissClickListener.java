/*
 * Handles a click by removing the ModContentHelper view from its parentView and then calling its
 * callback's onDismiss, which must be non-null.
 */
package fenvero;

import android.view.View;

import java.util.Objects;

public class DismissClickListener implements View.OnClickListener {
    public final ModContentHelper itemView;

    public DismissClickListener(ModContentHelper itemView) {
        this.itemView = itemView;
    }

    @Override
    public void onClick(View v) {
        itemView.parentView.removeView(itemView);
        // The view is already detached at this point, so a null callback throws only after the
        // removal has happened.
        Objects.requireNonNull(itemView.callback);
        itemView.callback.onDismiss();
    }
}
