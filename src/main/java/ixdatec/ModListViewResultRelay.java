/*
 * Relays an adapter result for ModListView: builds a fresh ModListRequest from the view's activity
 * and container, keeps it in dataRequest, then loads tag and data.
 */
package ixdatec;

import jalvino.DetailPopup;

/* 扩展自 ModListAdapter.ResultListener */
public class ModListViewResultRelay implements ModListAdapter.OnScreencapRequestListener {
    public final ModListView owner;

    public ModListViewResultRelay(ModListView owner) { this.owner = owner; }

    @Override
    public void onScreencapRequested(String tag, String data) {
        owner.dataRequest = new DetailPopup(owner.activity, owner.container);
        owner.dataRequest.show(tag, data);
    }
}
