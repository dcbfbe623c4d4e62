/*
 * Sets the temp status of one entry in the outer panel's gmnList to 2 when clicked, then redraws
 * the list. The entry is found by the position captured at construction.
 */
package jalvino;

import android.view.View;

public final class TempStatusClickListener implements View.OnClickListener {
    public final GmnPanel.GmnAdapter owner;
    public final int position;

    @Override
    public final void onClick(View view) {
        GmnPanel.GmnAdapter adapter = this.owner;
        int pos = this.position;
        adapter.outer.gmnList.get(pos).setTempStatus(2);
        adapter.outer.gmnAdapter.notifyDataSetChanged();
    }

    public TempStatusClickListener(GmnPanel.GmnAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }
}
