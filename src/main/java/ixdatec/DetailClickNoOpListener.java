/*
 * Click listener given a DetailPanel; it keeps no reference and does nothing on click.
 */
package ixdatec;

import android.view.View;

/* 扩展自 View.OnClickListener */
public class DetailClickNoOpListener implements View.OnClickListener {
    public DetailClickNoOpListener(DetailPanel panel) {}

    @Override
    public void onClick(View v) {}
}
