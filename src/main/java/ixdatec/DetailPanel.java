package ixdatec;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bz.archivedownload.plugin.speedtool.downloadmod.DownloadModIcon;
import com.bz.archivedownload.plugin.speedtool.downloadmod.bean.ModuleInfoBean;

import jalvino.ColorRes;
import jalvino.DensityUtil;
import jalvino.DrawableUtils;

/**
 * My archives: the 已下载 tab (state 1, the archives downloaded on this device, with 一键删除) and the 已上传 tab
 * (state 2, this device's uploads with their review state). The back title takes the panel off its container.
 */
public class DetailPanel extends RelativeLayout {
    public interface PanelState {
        void onPanelRemoved();
    }

    public final Activity activity;
    public final RelativeLayout container;
    public final ModuleInfoBean module;
    public final PanelState panelState;
    public final int gap = DensityUtil.dp2px(10);
    public int state = 1;
    public ModListView modList;
    public DownloadedListView downloadedList;
    public TextView headerView;

    public DetailPanel(Activity activity, RelativeLayout container, ModuleInfoBean module, PanelState panelState) {
        super(activity);
        this.activity = activity;
        this.container = container;
        this.module = module;
        this.panelState = panelState;
        setBackground(DrawableUtils.getRoundRectDrawable(ColorRes.mainBackground, gap));
        setOnClickListener(new DetailClickNoOpListener(this));

        RelativeLayout header = new RelativeLayout(activity);
        header.setId(header.hashCode());
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(44)));
        LinearLayout tabs = new LinearLayout(activity);
        tabs.setGravity(Gravity.CENTER_VERTICAL);
        header.addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ImageView back = new ImageView(activity);
        back.setImageDrawable(UiUtils.getAssetDrawable(activity, "icon_mod_back.png"));
        back.setOnClickListener(new DetailPanelRemoveListener(this));
        tabs.addView(back, new LinearLayout.LayoutParams(gap * 3, gap * 2));
        TextView downloaded = tab("已下载");
        TextView downloadedMark = tab("");
        TextView uploaded = tab("已上传");
        TextView uploadedMark = tab("");
        headerView = tab("");
        TextView deleteAll = tab("一键删除");
        tabs.addView(downloaded);
        tabs.addView(downloadedMark);
        tabs.addView(uploaded);
        tabs.addView(uploadedMark);
        tabs.addView(headerView);
        tabs.addView(deleteAll);
        headerView.setText("·");
        headerView.setTextColor(Color.RED);
        headerView.setVisibility(DownloadModIcon.showRedTip ? VISIBLE : GONE);

        downloadedList = new DownloadedListView(activity, container);
        LayoutParams listParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        listParams.addRule(BELOW, header.getId());
        addView(downloadedList, listParams);
        modList = new ModListView(activity, module, container);
        modList.setVisibility(GONE);
        addView(modList, listParams);

        downloaded.setOnClickListener(new DetailTabSwitchListener(this, downloaded, downloadedMark, deleteAll, uploaded, uploadedMark));
        uploaded.setOnClickListener(new DetailTabClickListener(this, header, uploaded, uploadedMark, downloaded, downloadedMark, deleteAll));
        deleteAll.setOnClickListener(new DialogOpenListener(this));
    }

    private TextView tab(String text) {
        TextView tab = new TextView(activity);
        tab.setText(text);
        tab.setTextColor(Color.WHITE);
        tab.setPadding(gap, 0, gap, 0);
        return tab;
    }
}
