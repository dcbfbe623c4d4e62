/*
 * Builds a full-size rounded panel for choosing mod files, with a title bar, a scrolling list, and
 * a bottom bar holding a select-all toggle and a confirm button. The constructor scans each
 * configured folder and keeps files whose paths end in one of that folder's formats. It pre-ticks
 * files already in the given selection, hands the list to an adapter and finally attaches the
 * panel to the container. The list, the select-all flag and the adapter are shared state: the
 * toggle flips every item's choice flag and then asks the adapter to redraw.
 */
package fenvero;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bz.moddownload.plugin.speedtool.downloadmod.bean.ChooseModFileBean;
import com.bz.moddownload.plugin.speedtool.downloadmod.bean.ModPathBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ModSelectView extends RelativeLayout {

    public RecyclerView recyclerView;
    /**
     * Holds every matched file in scan order; each bean is built with the list's size at that
     * moment, which equals its position once added.
     */
    public List<ChooseModFileBean> modFiles = new ArrayList<>();
    public List<ChooseModFileBean> selectedFiles = new ArrayList<ChooseModFileBean>();
    public Activity activity;
    /**
     * Radius in pixels, reused as the title's drawable gap, the button margins and the empty-state
     * bottom padding.
     */
    public int radius = UiUtils.dp(10);
    public ModFileAdapter adapter;
    public RelativeLayout bottomBar;
    public TextView selectAllView;
    public RelativeLayout container;
    /**
     * Starts false whatever the preselection, so the first tap on select-all always ticks every
     * item.
     */
    public boolean allSelected = false;
    public TextView confirmButton;
    public TextView emptyView;
    public SelectListener listener;

    public ModSelectView(Activity activity, RelativeLayout container,
            List<ChooseModFileBean> selectedFiles, SelectListener listener) {
        super(activity);
        this.container = container;
        this.activity = activity;
        this.listener = listener;
        this.selectedFiles = selectedFiles;
        // Having a click listener makes the panel clickable, so taps on its blank areas stop here
        // instead of reaching views underneath.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        setBackgroundDrawable(
                UiUtils.roundedDrawable(ColorTheme.COLOR_PRIMARY, radius));
        RelativeLayout topBar = new RelativeLayout(activity);
        // Ids are needed because RelativeLayout rules such as BELOW, ABOVE and RIGHT_OF refer to
        // sibling views by id.
        topBar.setId(topBar.hashCode());
        RelativeLayout.LayoutParams
                topLp = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, UiUtils.dp(44));
        topBar.setBackgroundDrawable(
                UiUtils.cornerDrawable(ColorTheme.COLOR_PRIMARY, radius, 0,
                        radius, 0));
        addView(topBar, topLp);

        TextView title = new TextView(
                activity);
        title.setId(title.hashCode());
        title.setTextColor(Color.WHITE);
        title.setTextSize(16);
        title.setText("选择模组");
        title.setPadding(UiUtils.dp(14), 0, 0, 0);
        Drawable backDrawable = UiUtils.loadDrawable("icon_mod_back.png");
        // setCompoundDrawables draws with each drawable's own bounds, so bounds must be set first
        // or the icon has no size.
        backDrawable.setBounds(0, 0, UiUtils.dp(10), UiUtils.dp(20));
        title.setCompoundDrawablePadding(radius);
        title.setCompoundDrawables(backDrawable, null, null, null);
        title.setOnClickListener(new OnItemClickListener(this));
        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleLp.addRule(CENTER_VERTICAL);
        topBar.addView(title, titleLp);

        bottomBar = new RelativeLayout(
                activity);
        bottomBar.setId(bottomBar.hashCode());
        bottomBar.setBackgroundColor(Color.TRANSPARENT);
        RelativeLayout.LayoutParams
                boLp = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        boLp.addRule(ALIGN_PARENT_BOTTOM);
        addView(bottomBar, boLp);

        selectAllView = new TextView(activity);
        selectAllView.setId(selectAllView.hashCode());
        selectAllView.setTextSize(12);
        selectAllView.setText("全选");
        selectAllView.setTextColor(0xCCFFFFFF);
        RelativeLayout.LayoutParams selectLp = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        selectLp.addRule(CENTER_VERTICAL);
        selectLp.leftMargin = UiUtils.dp(15);
        bottomBar.addView(selectAllView, selectLp);
        Drawable normalDrawable = UiUtils.loadDrawable("icon_mod_check_normal2.png");
        normalDrawable.setBounds(0, 0, UiUtils.dp(12), UiUtils.dp(12));
        UiUtils.loadDrawable("icon_mod_check_press2.png")
                .setBounds(0, 0, UiUtils.dp(12), UiUtils.dp(12));
        selectAllView.setCompoundDrawablePadding(UiUtils.dp(5));
        selectAllView.setCompoundDrawables(normalDrawable, null, null, null);

        confirmButton = new TextView(activity);
        confirmButton.setId(confirmButton.hashCode());
        confirmButton.setTextSize(14);
        confirmButton.setText("确认上传");
        confirmButton.setTextColor(Color.WHITE);
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setBackgroundDrawable(
                UiUtils.roundedDrawable(0xFF0D7D22, radius * 2));
        RelativeLayout.LayoutParams
                butLp = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, UiUtils.dp(35));
        butLp.addRule(CENTER_VERTICAL);
        // With MATCH_PARENT width and RIGHT_OF, the button fills the space to the right of the
        // select-all label, minus its margins.
        butLp.addRule(RIGHT_OF, selectAllView.getId());
        // Left margin is radius * 2 = 20dp, top and bottom 10dp, right 15dp.
        butLp.setMargins(radius * 2, radius, UiUtils.dp(15), radius);
        bottomBar.addView(confirmButton, butLp);

        recyclerView = new RecyclerView(activity);
        recyclerView.setId(recyclerView.hashCode());
        recyclerView.setBackgroundColor(ColorTheme.COLOR_BACKGROUND);
        LinearLayoutManager lm
                = new LinearLayoutManager(activity);
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(lm);
        RelativeLayout.LayoutParams
                rlLp = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rlLp.addRule(BELOW, topBar.getId());
        rlLp.addRule(ABOVE, bottomBar.getId());
        addView(recyclerView, rlLp);

        emptyView = new TextView(activity);
        emptyView.setTextColor(0x99FFFFFF);
        emptyView.setTextSize(12);
        emptyView.setText("当前暂无模组~");
        emptyView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams elp = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        elp.addRule(CENTER_IN_PARENT);
        addView(emptyView, elp);

        // The toggle uses its own pair of 12dp drawables to swap between the unticked and ticked
        // icons.
        Drawable normalDrawable2 = UiUtils.loadDrawable("icon_mod_check_normal2.png");
        normalDrawable2.setBounds(0, 0, UiUtils.dp(12), UiUtils.dp(12));
        Drawable pressDrawable2 = UiUtils.loadDrawable("icon_mod_check_press2.png");
        pressDrawable2.setBounds(0, 0, UiUtils.dp(12), UiUtils.dp(12));
        selectAllView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped first. The icon and every item then follow it, overwriting
                // any per-item choices made earlier.
                allSelected = !allSelected;
                if (allSelected) {
                    selectAllView.setCompoundDrawables(pressDrawable2, null, null,
                            null);
                } else {
                    selectAllView.setCompoundDrawables(normalDrawable2, null,
                            null, null);
                }
                for (ChooseModFileBean mod : modFiles) {
                    mod.setChoose(allSelected);
                }
                adapter.notifyDataSetChanged();
            }
        });

        confirmButton.setOnClickListener(new OnConfirmClickListener(this));

        // The folder list comes from the static configuration on ModDownloadActivity, which must
        // already be loaded before this view is built.
        List<ModPathBean> configs = ModDownloadActivity.modConfig.getDetail()
                .getConfig();
        for (int i = 0; i < configs.size(); i++) {
            ModPathBean pathBean = configs.get(i);
            // Each configured path is taken relative to the shared storage root, e.g. Mods gives
            // /storage/emulated/0/Mods.
            File file = new File("/storage/emulated/0/" + pathBean.getFile_path());
            // Missing paths and plain files are skipped without error, so such an entry just
            // contributes no mods.
            if (!file.exists() || !file.isDirectory()) {
                continue;
            }
            File[] files = file.listFiles();
            // unreadable directories yield no listing
            if (files == null) {
                continue;
            }
            for (File modFile : files) {
                //检测格式
                String[] format = pathBean.getFile_format().split("\\|");
                boolean match = false;
                for (String f : format) {
                    if (modFile.getAbsolutePath().endsWith(f)) {
                        match = true;
                    }
                }
                if (!match) {
                    continue;
                }

                // The display name keeps the parent folder, e.g. /storage/emulated/0/Mods/a.zip
                // shows as Mods/a.zip.
                String name = modFile.getParentFile().getName() + "/" + modFile.getName();
                ChooseModFileBean modFileBean = new ChooseModFileBean(modFile.getAbsolutePath(),
                        name, false, modFiles.size());

                // Earlier selections are recognised by exact absolute-path equality; the first
                // match ends the search.
                for (ChooseModFileBean bean : selectedFiles) {
                    if (bean.getPath().equals(modFile.getAbsolutePath())) {
                        modFileBean.setChoose(true);
                        break;
                    }
                }

                modFiles.add(modFileBean);
            }
        }
        // The adapter is created after the scan so it starts with the complete list; the
        // select-all listener uses this field.
        adapter = new ModFileAdapter(activity, modFiles, new ModItemListener(this));
        recyclerView.setAdapter(adapter);
        // When nothing is found, the empty message shows, the bottom bar is hidden, and bottom
        // padding equal to the radius is added.
        if (modFiles.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.GONE);
            setPadding(0, 0, 0, radius);
        }

        // The constructor attaches the view itself, so callers must not add it to a parent again;
        // Android rejects adding a view that already has one.
        container.addView(this,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Declares no methods; the listener passed in is only stored on the view.
     */
    public interface SelectListener{
    }
}
