/*
 * Relays an adapter result for ModListView: builds a fresh ModListRequest from the view's activity
 * and container, keeps it in dataRequest, then loads tag and data.
 */
package ixdatec;

/* 扩展自 ResultAdapter.ResultListener */
public class ModListViewResultRelay implements ResultAdapter.ResultListener {
    public final ModListView owner;

    public ModListViewResultRelay(ModListView owner) { this.owner = owner; }

    @Override
    public void onResult(String tag, String data) {
        owner.dataRequest = new ModListRequest(owner.activity, owner.container);
        owner.dataRequest.load(tag, data);
    }
}
