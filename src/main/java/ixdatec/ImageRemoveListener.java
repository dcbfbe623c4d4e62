/*
 * On click, removes the owning UploadView from its parent, makes ModIconLayout.uploadIcon visible
 * again, then calls owner.callback.onClosed(), which must be non-null.
 */
package ixdatec;

import android.view.View;

import java.util.Objects;

public class ImageRemoveListener implements View.OnClickListener {

    public final UploadView owner;

    public ImageRemoveListener(UploadView view) {
        this.owner = view;
    }

    @Override
    public void onClick(final View v) {
        owner.parentLayout.removeView(owner);
        Objects.requireNonNull(owner.callback);
        ModIconLayout.uploadIcon.setVisibility(View.VISIBLE);
        owner.callback.onClosed();
    }
}
