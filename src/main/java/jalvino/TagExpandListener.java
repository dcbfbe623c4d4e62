/*
 * Toggles the tag drop-down of a ModFilterBar, using tipCount as the open flag: a value of 1 means
 * open, so a tap then closes it through hideTagTip, and any other value opens it. Opening rebuilds
 * the tip from scratch. It drops any old tipLayout, places a new one below the anchor, fills a
 * TagFlowLayout with one TagLabelView per tag in tagList, and adds a mask beneath the tags that
 * closes the tip when tapped.
 */
package jalvino;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;

import com.bz.archivedownload.plugin.speedtool.downloadmod.bean.ModTagBean;

import java.util.ArrayList;

public class TagExpandListener implements View.OnClickListener {
    public final RelativeLayout anchorLayout;

    public final ModFilterBar filterBar;

    public TagExpandListener(ModFilterBar filterBar, RelativeLayout relativeLayout) {
        this.filterBar = filterBar;
        this.anchorLayout = relativeLayout;
    }

    @Override
    public void onClick(View view) {
        if (this.filterBar.tipCount != 1) {
            this.filterBar.hideRecommendTip();
            this.filterBar.tipCount = 1;
            // An empty list is seeded with two default tags so the drop-down has content; only the
            // first is built with the extra true flag.
            if (this.filterBar.tagList.size() == 0) {
                ModTagBean modTagBean = new ModTagBean("最热", 1, true);
                ModTagBean modTagBean2 = new ModTagBean("最新", 2);
                this.filterBar.tagList.add(modTagBean);
                this.filterBar.tagList.add(modTagBean2);
            }
            // Detaching the previous tip first keeps at most one tip layout in the bar across
            // repeated opens.
            if (this.filterBar.tipLayout != null) {
                this.filterBar.tipLayout.removeAllViews();
                this.filterBar.removeView(this.filterBar.tipLayout);
                this.filterBar.tipLayout = null;
            }
            this.filterBar.tipLayout = new RelativeLayout(this.filterBar.activity);
            this.filterBar.tipLayout.setId(this.filterBar.tipLayout.hashCode());
            this.filterBar.tipLayout.setBackgroundColor(0);
            RelativeLayout.LayoutParams tipParams = new RelativeLayout.LayoutParams(-1, -2);
            tipParams.addRule(3, this.anchorLayout.getId());
            this.filterBar.addView(this.filterBar.tipLayout, tipParams);
            Drawable endBtnDrawable = UiUtils.getAssetDrawable(this.filterBar.activity, "icon_mod_arrow_down.png");
            // The arrow icon is drawn 4 dp square with 3 dp between text and icon, each converted
            // to pixels by UiUtils.dp2px.
            endBtnDrawable.setBounds(0, 0, UiUtils.dp2px(4.0f), UiUtils.dp2px(4.0f));
            this.filterBar.hotView.setCompoundDrawablePadding(UiUtils.dp2px(3.0f));
            this.filterBar.hotView.setCompoundDrawables(null, null, endBtnDrawable, null);
            // Every tag listener gets this same list. It is complete once the loop ends, so by the
            // time of a click each listener sees all tag views.
            final ArrayList<TagLabelView> tagLabels = new ArrayList<>();
            TagFlowLayout tipContent = new TagFlowLayout(this.filterBar.activity);
            tipContent.setId(tipContent.hashCode());
            tipContent.setBackgroundColor(ColorRes.panelBackground);
            tipContent.setPadding(UiUtils.dp2px(15.0f), UiUtils.dp2px(10.0f), UiUtils.dp2px(15.0f), 0);
            RelativeLayout.LayoutParams tipLayoutParams = new RelativeLayout.LayoutParams(-1, -2);
            tipLayoutParams.addRule(3, this.anchorLayout.getId());
            this.filterBar.tipLayout.addView(tipContent, tipLayoutParams);
            for (final ModTagBean item : this.filterBar.tagList) {
                final TagLabelView tagView = new TagLabelView(this.filterBar.activity, item);
                tagView.setId(tagView.hashCode());
                tipContent.addView(tagView);
                tagLabels.add(tagView);
                tagView.setOnClickListener(new TagClickListener(this.filterBar, tagLabels, item, tagView));
            }
            // Semi-transparent mask below the tags; tapping it closes the tip
            RelativeLayout bgLayout = new RelativeLayout(this.filterBar.activity);
            bgLayout.setBackgroundColor(2130706432);
            bgLayout.setId(bgLayout.hashCode());
            bgLayout.setOnClickListener(new MaskClickListener(this.filterBar));
            RelativeLayout.LayoutParams bgLayoutParams = new RelativeLayout.LayoutParams(-1, -1);
            // The mask sits below the tag content and fills the remaining height.
            bgLayoutParams.addRule(3, tipContent.getId());
            this.filterBar.tipLayout.addView(bgLayout, bgLayoutParams);
            // Returns so that the close path below runs only when the tip was already open.
            return;
        }
        this.filterBar.hideTagTip();
    }
}
