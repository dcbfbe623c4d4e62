/*
 * A full-size panel that lists mod files found on external storage, lets the user tick them one by
 * one or all at once, and hands the ticked ones to a callback. The constructor builds the views,
 * wires the select-all and confirm handlers, then scans the directories listed in
 * ModPanelView.modConfig and attaches itself to the given parent. The files list is shared by the
 * adapter and both handlers, so a tick made in any of them is seen by the others, and isAllChecked
 * keeps the select-all label in step with it. Confirming with at least one file, or tapping the
 * title, removes the panel from its parent.
 */
package jalvino;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bz.moddownload.plugin.speedtool.downloadmod.bean.ChooseModFileBean;
import com.bz.moddownload.plugin.speedtool.downloadmod.bean.ModPathBean;

import fenvero.ModFileAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ModChooseView extends RelativeLayout {
    public Activity activity;
    public TextView selectAllText;
    public RelativeLayout bottomBar;
    public RecyclerView fileList;
    public TextView emptyView;

    public TextView confirmButton;

    /**
     * 10dp converted to pixels; reused as corner radius, margins and the bottom padding shown when
     * the list is empty.
     */
    public int gapPx = DensityUtil.dp2px(10);
    /**
     * True only while every row in files is ticked; flipped by the select-all tap and recomputed
     * by the adapter's listener after each row change.
     */
    public boolean isAllChecked = false;
    public ModFileAdapter adapter;
    // 模组元数据
    public List<ChooseModFileBean> files = new ArrayList<>();
    /**
     * The empty list is replaced by the constructor argument; its entries are only read, to
     * pre-tick rows whose path matches.
     */
    public List<ChooseModFileBean> selectedFiles = new ArrayList<>();

    public ChooseCallback callback;
    public RelativeLayout parentView;


    /**
     * The order matters: buildViews creates the views that bindListeners and loadModFiles use. The
     * confirm handler hands the checked files to the callback.
     */
    public ModChooseView(Activity activity, RelativeLayout parent, List<ChooseModFileBean> modFileBeans, ChooseCallback callback) {
        super(activity);

        this.parentView = parent;
        this.activity = activity;
        this.callback = callback;
        // Must be set before loadModFiles runs, because that scan compares each found file's
        // absolute path against these entries.
        this.selectedFiles = modFileBeans;

        this.buildViews();
        this.bindListeners();
        this.loadModFiles();

        RelativeLayout.LayoutParams selfLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // MATCH_PARENT in both directions makes the panel cover the whole parent.
        parent.addView(this, selfLP);
    }


    /**
     * Needs ModPanelView.modConfig to be loaded already. Each configured entry gives a folder
     * relative to the sdcard path and a format string; every direct child of that folder whose
     * absolute path ends with one of the formats becomes a row. Rows are only appended to files
     * here, never cleared, and their order follows the config order and then listFiles order.
     */
    public void loadModFiles() {
        for (int i = 0; i < ModPanelView.modConfig.getDetail().getConfig().size(); i++) {
            ModPathBean modPathBean = ModPanelView.modConfig.getDetail().getConfig().get(i);
            File modPathFile = new File(DeviceUtil.getSdcardPath() + "/" + modPathBean.getFile_path());
            // Missing paths and plain files are skipped rather than treated as errors, so a bad
            // entry just adds no rows.
            if (!modPathFile.exists() || !modPathFile.isDirectory()) {
                continue;
            }

            File[] tempModFiles = modPathFile.listFiles();
            // 目录不可读时 listFiles 返回 null
            if (tempModFiles == null) {
                continue;
            }
            for (File file : tempModFiles) {
                // split takes a regex, so the pipe is escaped; format "zip|rar" gives ["zip",
                // "rar"], and "/sdcard/mods/a.zip" matches the first.
                String[] modExtArr = modPathBean.getFile_format().split("\\|");
                boolean isModMixFile = false;
                for (String modExt : modExtArr) {
                    if (file.getAbsolutePath().endsWith(modExt)) {
                        isModMixFile = true;
                    }
                }
                if (isModMixFile) {
                    // Only the parent folder and the name are shown, e.g.
                    // "/sdcard/game/mods/a.zip" is displayed as "mods/a.zip".
                    String showPath = file.getParentFile().getName() + "/" + file.getName();
                    // files.size() is read before the add below, so it equals the position this
                    // bean will hold in files: 0 for the first row, 1 for the next.
                    ChooseModFileBean modFileBean = new ChooseModFileBean(file.getAbsolutePath(), showPath, false, this.files.size(), null);
                    // Stops at the first matching path, so duplicate entries in selectedFiles
                    // still tick the row only once.
                    for (ChooseModFileBean selectedFile : this.selectedFiles) {
                        if (selectedFile.getPath().equals(file.getAbsolutePath())) {
                            modFileBean.setChoose(true);
                            break;
                        }
                    }
                    this.files.add(modFileBean);
                }
            }
        }

        // Called by the adapter after a single row changes. Unticking a row can never leave all
        // rows ticked, so that branch resets select-all directly; ticking a row needs a full pass
        // to see whether it was the last unticked one.
        this.adapter = new ModFileAdapter(activity, this.files, new ModFileAdapter.SelectionListener() {
            @Override
            public void onCheckChanged(boolean isChecked) {
                Drawable drawableCheckAll = DrawableUtils.getAssetDrawable(activity, "icon_mod_check_normal2.png");
                Drawable drawableCancelAll = DrawableUtils.getAssetDrawable(activity, "icon_mod_check_press2.png");
                drawableCheckAll.setBounds(0, 0, DensityUtil.dp2px(12), DensityUtil.dp2px(12));
                drawableCancelAll.setBounds(0, 0, DensityUtil.dp2px(12), DensityUtil.dp2px(12));
                selectAllText.setCompoundDrawablePadding(DensityUtil.dp2px(5));

                // 处理全选按钮
                if (isChecked) {
                    boolean tempAllChecked = true;
                    for (ChooseModFileBean chooseModFileBean : files) {
                        if (!chooseModFileBean.isChoose()) {
                            tempAllChecked = false;
                            break;
                        }
                    }
                    isAllChecked = tempAllChecked;

                    if (isAllChecked) {
                        selectAllText.setText("取消");
                        selectAllText.setCompoundDrawables(drawableCancelAll, null, null, null);
                    } else {
                        selectAllText.setText("全选");
                        selectAllText.setCompoundDrawables(drawableCheckAll, null, null, null);
                    }
                } else {
                    selectAllText.setText("全选");
                    selectAllText.setCompoundDrawables(drawableCheckAll, null, null, null);
                    isAllChecked = false;
                }
            }
        });
        this.fileList.setAdapter(adapter);

        // 显示空的白样
        if (this.files.size() == 0) {
            this.emptyView.setVisibility(VISIBLE);
            this.bottomBar.setVisibility(GONE);

            this.setPadding(0, 0, 0, this.gapPx);
        }
    }

    /**
     * Runs after buildViews, which creates selectAllText and confirmButton; the two drawables are
     * made once and reused by every click.
     */
    public void bindListeners() {
        final Drawable drawableCheckAll = DrawableUtils.getAssetDrawable(this.activity, "icon_mod_check_normal2.png");
        final Drawable drawableCancelAll = DrawableUtils.getAssetDrawable(this.activity, "icon_mod_check_press2.png");
        drawableCheckAll.setBounds(0, 0, DensityUtil.dp2px(12), DensityUtil.dp2px(12));
        drawableCancelAll.setBounds(0, 0, DensityUtil.dp2px(12), DensityUtil.dp2px(12));
        this.selectAllText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tick state of every row follows the new flag, e.g. tapping with two of three
                // rows ticked sets all three; notifyDataSetChanged is needed because the beans
                // change without the adapter knowing.
                isAllChecked = !isAllChecked;
                if (isAllChecked) {
                    selectAllText.setText("取消");
                    selectAllText.setCompoundDrawables(drawableCancelAll, null, null, null);
                    for (ChooseModFileBean chooseModFileBean : files) {
                        chooseModFileBean.setChoose(true);
                    }
                } else {
                    selectAllText.setText("全选");
                    selectAllText.setCompoundDrawables(drawableCheckAll, null, null, null);
                    for (ChooseModFileBean chooseModFileBean : files) {
                        chooseModFileBean.setChoose(false);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });


        // Collects ticked rows in list order; the callback runs before the panel is removed, and
        // with nothing ticked the panel stays open and only a toast is shown.
        this.confirmButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                List<ChooseModFileBean> tempFiles = new ArrayList<>();
                for (ChooseModFileBean chooseModFileBean : files) {
                    if (chooseModFileBean.isChoose()) {
                        tempFiles.add(chooseModFileBean);
                    }
                }
                if (tempFiles.size() > 0) {
                    callback.onChoose(tempFiles);
                    parentView.removeView(ModChooseView.this);
                } else {
                    Toast.makeText(activity, "请至少选择一个文件", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void buildViews() {
        // Giving the panel its own click listener makes it consume taps, so they do not fall
        // through to views beneath it.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击是拦截
            }
        });

        // ===== 根容器

        this.setBackgroundDrawable(DrawableUtils.getRoundRectDrawable(ColorRes.panelBackground, gapPx));

        // ===== 顶部 banner

        RelativeLayout topBar = new RelativeLayout(this.activity);
        // Ids are taken from hashCode so RelativeLayout rules such as BELOW, ABOVE and RIGHT_OF
        // can refer to these views; each setId must come before the getId used in a rule.
        topBar.setId(topBar.hashCode());
        LayoutParams topBarLP = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(44));
        topBar.setBackgroundDrawable(DrawableUtils.getRoundRectDrawable(ColorRes.panelBackground, this.gapPx, 0, this.gapPx, 0));
        this.addView(topBar, topBarLP);

        TextView tvTitle = new TextView(this.activity);
        tvTitle.setId(tvTitle.hashCode());
        tvTitle.setTextColor(Color.WHITE);
        tvTitle.setTextSize(16);
        tvTitle.setText("选择模组");
        tvTitle.setPadding(DensityUtil.dp2px(14), 0, 0, 0);
        Drawable back = DrawableUtils.getAssetDrawable(this.activity, "icon_mod_back.png");
        back.setBounds(0, 0, DensityUtil.dp2px(10), DensityUtil.dp2px(20));
        tvTitle.setCompoundDrawablePadding(this.gapPx);
        tvTitle.setCompoundDrawables(back, null, null, null);
        // Closing through the title removes the panel without calling the callback, so nothing is
        // chosen.
        tvTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                parentView.removeView(ModChooseView.this);
            }
        });
        LayoutParams tvTitleLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvTitleLP.addRule(RelativeLayout.CENTER_VERTICAL);
        topBar.addView(tvTitle, tvTitleLP);

        // ===== 底部菜单栏

        bottomBar = new RelativeLayout(this.activity);
        bottomBar.setId(bottomBar.hashCode());
        bottomBar.setBackgroundColor(Color.TRANSPARENT);
        LayoutParams bottomBarLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        bottomBarLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.addView(this.bottomBar, bottomBarLP);

        this.selectAllText = new TextView(this.activity);
        this.selectAllText.setId(this.selectAllText.hashCode());
        this.selectAllText.setTextSize(12);
        this.selectAllText.setText("全选");
        this.selectAllText.setTextColor(0xCCFFFFFF);
        LayoutParams tvCheckAllLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvCheckAllLP.addRule(RelativeLayout.CENTER_VERTICAL);
        tvCheckAllLP.leftMargin = DensityUtil.dp2px(15);
        this.bottomBar.addView(this.selectAllText, tvCheckAllLP);
        Drawable drawableCheckAll = DrawableUtils.getAssetDrawable(this.activity, "icon_mod_check_normal2.png");
        Drawable drawableCancelAll = DrawableUtils.getAssetDrawable(this.activity, "icon_mod_check_press2.png");
        drawableCheckAll.setBounds(0, 0, DensityUtil.dp2px(12), DensityUtil.dp2px(12));
        drawableCancelAll.setBounds(0, 0, DensityUtil.dp2px(12), DensityUtil.dp2px(12));
        this.selectAllText.setCompoundDrawablePadding(DensityUtil.dp2px(5));
        this.selectAllText.setCompoundDrawables(drawableCheckAll, null, null, null);

        this.confirmButton = new TextView(this.activity);
        this.confirmButton.setId(this.confirmButton.hashCode());
        this.confirmButton.setTextSize(14);
        this.confirmButton.setText("确认上传");
        this.confirmButton.setTextColor(Color.WHITE);
        this.confirmButton.setGravity(Gravity.CENTER);
        this.confirmButton.setBackgroundDrawable(DrawableUtils.getRoundRectDrawable(0xFF0D7D22, this.gapPx * 2));

        LayoutParams tvSureLP = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(35));
        tvSureLP.addRule(RelativeLayout.CENTER_VERTICAL);
        // With MATCH_PARENT width and RIGHT_OF, the button fills the bar from the select-all text
        // to the 15dp right margin.
        tvSureLP.addRule(RelativeLayout.RIGHT_OF, this.selectAllText.getId());
        tvSureLP.setMargins(this.gapPx * 2, this.gapPx, DensityUtil.dp2px(15), this.gapPx);
        this.bottomBar.addView(this.confirmButton, tvSureLP);


        // ======= 模组列表

        this.fileList = new RecyclerView(this.activity);
        this.fileList.setId(this.fileList.hashCode());
        this.fileList.setBackgroundColor(ColorRes.listBackgroundColor);
        LinearLayoutManager listLP = new LinearLayoutManager(this.activity);
        listLP.setOrientation(LinearLayoutManager.VERTICAL);
        this.fileList.setLayoutManager(listLP);
        LayoutParams surveyListLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The list sits between the top and bottom bars; when loadModFiles hides the bottom bar,
        // the list stretches to the panel's bottom.
        surveyListLP.addRule(RelativeLayout.BELOW, topBar.getId());
        surveyListLP.addRule(RelativeLayout.ABOVE, bottomBar.getId());
        this.addView(this.fileList, surveyListLP);

        // ======= 无模组时的提示文字

        emptyView = new TextView(this.activity);
        emptyView.setTextColor(0x99FFFFFF);
        emptyView.setTextSize(12);
        emptyView.setText("当前暂无模组~");
        // Stays hidden unless loadModFiles finds no files.
        emptyView.setVisibility(GONE);
        LayoutParams tvNodataParmas = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvNodataParmas.addRule(CENTER_IN_PARENT);
        addView(this.emptyView, tvNodataParmas);
    }


    /** Receives the checked files when the user confirms. */
    public interface ChooseCallback {
        void onChoose(List<ChooseModFileBean> beanList);
    }

}
