/*
 * Opens the link of one list entry when a row view is clicked. It keeps the adapter and row
 * position given at construction, looks the entry up in the outer panel's gmnList, and starts a
 * VIEW intent through the outer activity.
 */
package jalvino;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

public final class LinkClickListener implements View.OnClickListener {
    public final GmnPanel.GmnAdapter owner;
    public final int position;

    @Override
    public final void onClick(View view) {
        GmnPanel.GmnAdapter adapter = this.owner;
        int pos = this.position;
        // An entry whose link is null or empty does nothing, so no intent is fired.
        if (!TextUtils.isEmpty(adapter.outer.gmnList.get(pos).getLink())) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(adapter.outer.gmnList.get(pos).getLink()));
            adapter.outer.activity.startActivity(intent);
        }

    }

    public LinkClickListener(GmnPanel.GmnAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }
}
