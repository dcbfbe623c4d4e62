/*
 * Empty click handler; registering it makes ModListView clickable, so taps stop at the list.
 */
package ixdatec;

import android.view.View;

/* 扩展自 View.OnClickListener */
public class ModListViewClickListener implements View.OnClickListener {
    public ModListViewClickListener(ModListView list) {}

    @Override
    public void onClick(View v) {}
}
