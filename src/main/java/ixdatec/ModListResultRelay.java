/*
 * Relays an adapter result to the host panel: each onResult builds a fresh ModListRequest from the
 * owner's activity and container, stores it in owner.request, then loads tag and data.
 */
package ixdatec;

import jalvino.DetailPopup;

/* 扩展自 ModListAdapter.ResultListener */
public class ModListResultRelay implements ModListAdapter.OnScreencapRequestListener {
    public final ModPanelHost owner;

    public ModListResultRelay(ModPanelHost owner) { this.owner = owner; }

    @Override
    public void onScreencapRequested(String tag, String data) {
        owner.request = new DetailPopup(owner.activity, owner.container);
        owner.request.show(tag, data);
    }
}
