/*
 * Click handler that returns a DetailPanel to its detail tab, state 1: it restyles the tab texts
 * passed in, shows the empty view and hides the mod list that DetailTabClickListener creates.
 */
package ixdatec;

import android.view.View;
import android.widget.TextView;

/* 扩展自 View.OnClickListener — Switches to state 1 (MOD DETAIL tab). */
public class DetailTabSwitchListener implements View.OnClickListener {
    public final DetailPanel panel;
    public final TextView primaryTitle;
    public final TextView primaryLabel;
    public final TextView secondaryTitle;
    public final TextView secondaryLabel;
    public final TextView extraLabel;

    public DetailTabSwitchListener(DetailPanel panel,
                                  TextView primaryTitle, TextView primaryLabel,
                                  TextView secondaryTitle, TextView secondaryLabel,
                                  TextView extraLabel) {
        this.panel = panel;
        this.primaryTitle = primaryTitle;
        this.primaryLabel = primaryLabel;
        this.secondaryTitle = secondaryTitle;
        this.secondaryLabel = secondaryLabel;
        this.extraLabel = extraLabel;
    }

    @Override
    public void onClick(View v) {

        // Already on the detail tab: nothing changes.
        if (panel.state == 1)
            return;
        panel.state = 1;
        TextView tab1 = primaryTitle;
        tab1.setTextSize(16.0f);
        tab1.setTextColor(0xFFFFFFFF);
        tab1.getPaint().setFakeBoldText(true);
        primaryLabel.setVisibility(View.VISIBLE);
        secondaryTitle.setVisibility(View.VISIBLE);
        // 显示 downloadedList
        panel.downloadedList.setVisibility(View.VISIBLE);
        // secondaryLabel gets the dimmed 14-size style, while primaryTitle above gets the 16-size
        // opaque white one.
        TextView tab2 = secondaryLabel;
        tab2.setTextSize(14.0f);
        tab2.setTextColor(0x99ffffff);
        tab2.getPaint().setFakeBoldText(true);
        extraLabel.setVisibility(View.GONE);
        // modList is hidden, not removed, so its loaded rows remain for the next switch to the
        // list tab.
        panel.modList.setVisibility(View.GONE);
    }
}
