/*
 * Relays an adapter result to the host panel: each onResult builds a fresh ModListRequest from the
 * owner's activity and container, stores it in owner.request, then loads tag and data.
 */
package ixdatec;

/* 扩展自 ResultAdapter.ResultListener */
public class ModListResultRelay implements ResultAdapter.ResultListener {
    public final ModPanelHost owner;

    public ModListResultRelay(ModPanelHost owner) { this.owner = owner; }

    @Override
    public void onResult(String tag, String data) {
        owner.request = new ModListRequest(owner.activity, owner.container);
        owner.request.load(tag, data);
    }
}
