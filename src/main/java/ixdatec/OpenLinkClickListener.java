/*
 * Click listener that opens the link of one list item in an app able to view it, through an
 * ACTION_VIEW intent.
 */
package ixdatec;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

public final class OpenLinkClickListener implements View.OnClickListener {
    public final ModDetailHost.Holder holder;
    public final int position;

    /**
     * The position is fixed here, so a click reads whatever item is at that index in the host's
     * list at click time.
     */
    public OpenLinkClickListener(ModDetailHost.Holder downLoadHolder, int i) {
        this.holder = downLoadHolder;
        this.position = i;
    }

    @Override
    public final void onClick(View view) {
        ModDetailHost.Holder downLoadHolder = this.holder;
        int i = this.position;
        // Items with an empty or null link do nothing on click.
        if (!TextUtils.isEmpty(downLoadHolder.host.items.get(i).getLink())) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(downLoadHolder.host.items.get(i).getLink()));
            downLoadHolder.host.activity.startActivity(intent);
        }
    }
}
