/*
 * Click listener that ignores its host and does nothing on click.
 */
package ixdatec;

import android.view.View;

public class BlankClickListener implements View.OnClickListener {
    public BlankClickListener(ModDetailHost host) {
    }

    @Override
    public void onClick(View view) {
    }
}
