/*
 * Click handler that switches a DetailPanel to its mod-list tab, state 2. On the first switch it
 * builds a ModListView, which starts its page-1 fetch at once, and adds it below the content
 * layout; later switches reuse it. It then restyles the tab texts passed to the constructor, shows
 * the list and hides the header and the empty view.
 */
package ixdatec;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bz.archivedownload.plugin.speedtool.downloadmod.DownloadModIcon;

/* 扩展自 View.OnClickListener — Switches to state 2 (MOD LIST tab). */
public class DetailTabClickListener implements View.OnClickListener {
    public final DetailPanel panel;
    public final TextView primaryTitle;
    public final RelativeLayout contentLayout;
    public final TextView primaryLabel;
    public final TextView secondaryTitle;
    public final TextView secondaryLabel;
    public final TextView extraLabel;

    public DetailTabClickListener(DetailPanel panel, RelativeLayout contentLayout,
                                  TextView primaryTitle, TextView primaryLabel,
                                  TextView secondaryTitle, TextView secondaryLabel,
                                  TextView extraLabel) {
        this.panel = panel;
        this.contentLayout = contentLayout;
        this.primaryTitle = primaryTitle;
        this.primaryLabel = primaryLabel;
        this.secondaryTitle = secondaryTitle;
        this.secondaryLabel = secondaryLabel;
        this.extraLabel = extraLabel;
    }

    @Override
    public void onClick(View v) {
        // Already on the list tab: return before touching the icon flag or any views.
        if (panel.state == 2)
            return;
        DownloadModIcon.showRedTip = false;
        panel.headerView.setVisibility(View.GONE);

        // 首次切换时创建 MOD 列表
        if (panel.modList == null) {
            // Built once and kept in panel.modList, so switching back and forth keeps the pages
            // already loaded.
            panel.modList = new ModListView(panel.activity, panel.module, panel.container);
            panel.modList.setId(panel.modList.hashCode());
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // The BELOW rule needs contentLayout to have an id.
            lp.addRule(RelativeLayout.BELOW, contentLayout.getId());
            // Example: gap 24 gives margins of 12 on the left, right and bottom, none on top.
            int half = panel.gap / 2;
            lp.setMargins(half, 0, half, half);
            panel.addView(panel.modList, lp);
            // Added hidden; it is shown a few lines below together with the tab restyle.
            panel.modList.setVisibility(View.GONE);
        }

        panel.state = 2;
        TextView tab1 = primaryTitle;
        tab1.setTextSize(16.0f);
        tab1.setTextColor(0xFFFFFFFF);
        tab1.getPaint().setFakeBoldText(true);
        primaryLabel.setVisibility(View.VISIBLE);
        panel.modList.setVisibility(View.VISIBLE);
        TextView tab2 = secondaryTitle;
        tab2.setTextSize(14.0f);
        tab2.setTextColor(0x99ffffff);
        tab2.getPaint().setFakeBoldText(true);
        secondaryLabel.setVisibility(View.GONE);
        extraLabel.setVisibility(View.GONE);
        // 隐藏 downloadedList
        panel.downloadedList.setVisibility(View.GONE);
    }
}
