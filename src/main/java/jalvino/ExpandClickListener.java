/*
 * Handles taps on a mod item's detail tab. If that tab is not already current, it clears the
 * new-item tip, builds the detail panel on first use, makes tab 2 current and restyles both tab
 * headers. It reads and writes state held on the shared ModItemLayout (currentTab, detailPanel,
 * tip and extra views), so other listeners on that layout see the change.
 */
package jalvino;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bz.moddownload.plugin.speedtool.downloadmod.DownloadModIcon;

public class ExpandClickListener implements View.OnClickListener {
    public final RelativeLayout anchorLayout;

    public final TextView selectedTitle;

    public final TextView selectedIndicator;

    public final TextView otherTitle;

    public final TextView otherExtra;

    public final TextView otherIndicator;

    public final ModItemLayout itemLayout;

    /**
     * Argument order differs from field order: the fourth text view becomes otherIndicator and the
     * fifth becomes otherExtra.
     */
    public ExpandClickListener(ModItemLayout itemLayout, RelativeLayout relativeLayout, TextView textView, TextView textView2, TextView textView3, TextView textView4, TextView textView5) {
        this.itemLayout = itemLayout;
        this.anchorLayout = relativeLayout;
        this.selectedTitle = textView;
        this.selectedIndicator = textView2;
        this.otherTitle = textView3;
        this.otherIndicator = textView4;
        this.otherExtra = textView5;
    }

    @Override
    public void onClick(View view) {
        // Nothing to do when this tab is already the current one
        if (this.itemLayout.currentTab != 2) {
            // The flag is static, so clearing it affects every user of DownloadModIcon, not only
            // this item.
            DownloadModIcon.showNewTip = false;
            this.itemLayout.newTipView.setVisibility(8);
            // The detail panel is created lazily on first use
            if (this.itemLayout.detailPanel == null) {
                this.itemLayout.detailPanel = new ModDetailPanel(this.itemLayout.context, this.itemLayout.modData, this.itemLayout.modListener);
                // Giving the panel an id from its hash code lets layout rules refer to it.
                this.itemLayout.detailPanel.setId(this.itemLayout.detailPanel.hashCode());
                
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
                layoutParams.addRule(3, this.anchorLayout.getId());
                // Left, right and bottom margins are each half the layout padding, so a padding of
                // 20 gives margins of 10.
                layoutParams.setMargins(this.itemLayout.padding/2, 0, this.itemLayout.padding/2, this.itemLayout.padding/2);
                this.itemLayout.addView(this.itemLayout.detailPanel, layoutParams);
                // The panel is hidden on creation, and the shared path below shows it, so a new
                // panel and a reused one end in the same state.
                this.itemLayout.detailPanel.setVisibility(8);
            }
            this.itemLayout.currentTab = 2;
            this.selectedTitle.setTextSize(16.0f);
            this.selectedTitle.setTextColor(-1);
            this.selectedTitle.getPaint().setFakeBoldText(true);
            this.selectedIndicator.setVisibility(0);
            this.itemLayout.detailPanel.setVisibility(0);
            this.otherTitle.setTextSize(14.0f);
            this.otherTitle.setTextColor(-1711276033);
            this.otherTitle.getPaint().setFakeBoldText(true);
            this.otherIndicator.setVisibility(8);
            this.otherExtra.setVisibility(8);
            this.itemLayout.extraView.setVisibility(8);
        }
    }
}
