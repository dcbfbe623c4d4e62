/*
 * Click listener that ignores its ModPanelHost argument and does nothing when clicked.
 */
package ixdatec;

import android.view.View;

/* 扩展自 View.OnClickListener */
public class HostClickListener implements View.OnClickListener {
    public HostClickListener(ModPanelHost host) {}

    @Override
    public void onClick(View v) {}
}
