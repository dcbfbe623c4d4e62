/*
 * Builds a rounded overlay panel that lists mod folders found on device storage so the user can
 * check several of them. The constructor first lays out a top bar with a tappable title, a bottom
 * bar with select-all and confirm controls, a RecyclerView between the two bars, and a hidden
 * empty-state label. It then scans each configured directory for subfolders, reads an icon and
 * .unit JSON metadata from each one into a ChooseModFileBean, and pre-checks folders whose paths
 * appear in the passed-in files. The listeners it creates get this view, and ConfirmClickListener
 * reads modFiles, listener, parentLayout and activity through it. Finally the view adds itself to
 * parentLayout.
 */
package moddir;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bz.moddownload.plugin.speedtool.downloadmod.bean.ChooseModFileBean;
import com.bz.moddownload.plugin.speedtool.downloadmod.bean.ModDetailInfoBean;
import com.bz.moddownload.plugin.speedtool.downloadmod.bean.ModPathBean;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ModSelectView extends RelativeLayout {

    public interface ModSelectListener {
    }

    public RelativeLayout parentLayout;
    public Activity activity;
    public RelativeLayout bottomBar;
    public RecyclerView recyclerView;
    public TextView emptyView;
    public ModFileAdapter adapter;
    /**
     * Shared 10 dp unit: the corner radius of the panel, the title icon gap, and the confirm
     * button's top and bottom margins; doubled, it gives the confirm button's radius and left
     * margin.
     */
    public int padding = DisplayUtils.dp(10);
    public TextView selectAllView;
    public boolean selectAll = false;
    /**
     * Holds every folder found by the constructor's scan, in scan order; the adapter and
     * ConfirmClickListener work on this list.
     */
    public List<ChooseModFileBean> modFiles = new ArrayList<>();
    /**
     * The constructor replaces this list with its files argument, so the initial empty list is
     * discarded; there it is used to pre-check entries with matching paths.
     */
    public List<ChooseModFileBean> chosenFiles = new ArrayList<>();
    /**
     * ConfirmClickListener casts this to ModSelectHandler, so it must be one for confirm to work.
     */
    public ModSelectListener listener;
    public TextView confirmButton;

    public ModSelectView(final Activity activity, RelativeLayout parentLayout, List<ChooseModFileBean> files, ModSelectListener listener) {
        super(activity);
        this.parentLayout = parentLayout;
        this.activity = activity;
        this.listener = listener;
        this.chosenFiles = files;
        setOnClickListener(new RootClickListener(this));
        setBackgroundDrawable(DisplayUtils.roundedBackground(ThemeColors.primary, padding));
        RelativeLayout topBar = new RelativeLayout(activity);
        // Each id comes from the view's hashCode, so RelativeLayout rules such as BELOW, ABOVE and
        // RIGHT_OF can refer to sibling views.
        topBar.setId(topBar.hashCode());
        LayoutParams topBarLp = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dp(44));
        topBar.setBackgroundDrawable(DisplayUtils.cornerBackground(ThemeColors.primary, padding, 0, padding, 0));
        addView(topBar, topBarLp);

        TextView tv = new TextView(activity);
        tv.setId(tv.hashCode());
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(16);
        tv.setText("选择模组");
        tv.setPadding(DisplayUtils.dp(14), 0, 0, 0);

        Drawable dr = DisplayUtils.loadDrawable(activity, "icon_mod_back.png");
        // setCompoundDrawables draws a drawable at the bounds already set on it, so explicit
        // bounds (10x20 dp here) are required.
        dr.setBounds(0, 0, DisplayUtils.dp(10), DisplayUtils.dp(20));
        tv.setCompoundDrawablePadding(padding);
        tv.setCompoundDrawables(dr, null, null, null);
        tv.setOnClickListener(new TitleClickListener(this));

        RelativeLayout.LayoutParams tvLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvLp.addRule(RelativeLayout.CENTER_VERTICAL);
        topBar.addView(tv, tvLp);

        bottomBar = new RelativeLayout(activity);
        bottomBar.setId(bottomBar.hashCode());
        bottomBar.setBackgroundColor(Color.TRANSPARENT);
        LayoutParams bottomLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The bottom bar wraps its content, so its height is the 35 dp confirm button plus two 10
        // dp margins, pinned to the panel's bottom.
        bottomLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(bottomBar, bottomLp);

        selectAllView = new TextView(activity);
        selectAllView.setId(selectAllView.hashCode());
        selectAllView.setTextSize(12);
        selectAllView.setText("全选");
        selectAllView.setTextColor(0xccffffff);
        RelativeLayout.LayoutParams selectLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        selectLp.addRule(RelativeLayout.CENTER_VERTICAL);
        selectLp.leftMargin = DisplayUtils.dp(15);
        Drawable dr1 = DisplayUtils.loadDrawable(activity, "icon_mod_check_normal2.png");
        dr1.setBounds(0, 0, DisplayUtils.dp(12), DisplayUtils.dp(12));
        Drawable dr2 = DisplayUtils.loadDrawable(activity, "icon_mod_check_press2.png");
        dr2.setBounds(0, 0, DisplayUtils.dp(12), DisplayUtils.dp(12));
        selectAllView.setCompoundDrawablePadding(DisplayUtils.dp(5));
        selectAllView.setCompoundDrawables(dr1, null, null, null);
        bottomBar.addView(selectAllView, selectLp);

        confirmButton = new TextView(activity);
        confirmButton.setId(confirmButton.hashCode());
        confirmButton.setTextSize(14);
        confirmButton.setText("确认上传");
        confirmButton.setTextColor(Color.WHITE);
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setBackgroundDrawable(DisplayUtils.roundedBackground(0xff0d7d22, padding * 2));
        RelativeLayout.LayoutParams confirmLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp(35));
        confirmLp.addRule(RelativeLayout.CENTER_VERTICAL);
        // The confirm button stretches across the width to the right of select-all, with margins
        // of 20 dp on the left, 10 dp top and bottom, and 15 dp on the right.
        confirmLp.addRule(RelativeLayout.RIGHT_OF, selectAllView.getId());
        confirmLp.setMargins(padding * 2, padding, DisplayUtils.dp(15), padding);
        bottomBar.addView(confirmButton, confirmLp);

        recyclerView = new RecyclerView(activity);
        recyclerView.setId(recyclerView.hashCode());
        recyclerView.setBackgroundColor(ThemeColors.listBackground);
        LinearLayoutManager lm = new LinearLayoutManager(activity);
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(lm);
        RelativeLayout.LayoutParams rvLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The MATCH_PARENT height is limited by the BELOW and ABOVE rules, so the list fills only
        // the space between the two bars.
        rvLp.addRule(RelativeLayout.BELOW, topBar.getId());
        rvLp.addRule(RelativeLayout.ABOVE, bottomBar.getId());
        addView(recyclerView, rvLp);

        emptyView = new TextView(activity);
        emptyView.setTextColor(0x99ffffff);
        emptyView.setTextSize(12);
        emptyView.setText("当前暂无模组~");
        // Stays hidden unless the scan below finds no folders.
        emptyView.setVisibility(GONE);
        RelativeLayout.LayoutParams emptyLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        emptyLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(emptyView, emptyLp);

        // These are separate drawable instances handed to SelectAllClickListener, distinct from
        // dr1 and dr2 above.
        Drawable normalDr = DisplayUtils.loadDrawable(activity, "icon_mod_check_normal2.png");
        normalDr.setBounds(0, 0, DisplayUtils.dp(12), DisplayUtils.dp(12));
        Drawable pressDr = DisplayUtils.loadDrawable(activity, "icon_mod_check_press2.png");
        pressDr.setBounds(0, 0, DisplayUtils.dp(12), DisplayUtils.dp(12));
        selectAllView.setOnClickListener(new SelectAllClickListener(this, pressDr, normalDr));
        confirmButton.setOnClickListener(new ConfirmClickListener(this));

        // Each configured file_path is appended to the shared storage root. Paths that are
        // missing, are not directories, or cannot be listed (listFiles returns null) are skipped.
        int size = ModIconView.modConfig.getDetail().getConfig().size();
        for (int i = 0; i < size; i++) {
            ModPathBean bean = (ModPathBean) ModIconView.modConfig.getDetail().getConfig().get(i);
            File f = new File(PathUtils.of("/storage/emulated/0/").append(bean.getFile_path()).toString());
            if (!f.exists() || !f.isDirectory()) continue;
            File[] ff = f.listFiles();
            if (ff == null) continue;
            for (final File file : ff) {
                // Only immediate subdirectories become entries; plain files in the configured
                // directory are ignored.
                if (!file.isDirectory()) continue;
                File[] fs = file.listFiles();
                ModDetailInfoBean info = new ModDetailInfoBean();
                String iconPath = "";
                // endsWith is case-sensitive, so ".PNG" does not match. If a folder holds several
                // images, the last one in listFiles order becomes the icon, and File.listFiles
                // does not guarantee any order.
                for (File fi : fs) {
                    if (fi.getAbsolutePath().endsWith(".png") || fi.getAbsolutePath().endsWith(".jpg")) {
                        iconPath = fi.getAbsolutePath();
                    }
                    // A .unit file is read as JSON; if there are several, the last one parsed
                    // wins, and a read or parse error keeps the previous info.
                    if (fi.getAbsolutePath().endsWith(".unit")) {
                        BufferedReader fileReader = null;
                        try {
                            fileReader = new BufferedReader(new FileReader(fi));
                            StringBuilder stringBuilder = new StringBuilder();
                            String line;
                            while ((line = fileReader.readLine()) != null) {
                                stringBuilder.append(line).append('\n');
                            }
                            // Gson returns null for empty or whitespace-only input, which is one
                            // reason for the null check after the loop.
                            info = new Gson().fromJson(stringBuilder.toString(), ModDetailInfoBean.class);
                        } catch (IOException | JsonParseException e) {
                            e.printStackTrace();
                        } finally {
                            if (fileReader != null) {
                                try {
                                    fileReader.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
                // Falls back to an empty name when no .unit file was parsed, when Gson returned
                // null, or when the parsed bean has no name.
                if (info == null || info.getM_name() == null) {
                    info = new ModDetailInfoBean();
                    info.setM_name("");
                }
                file.getParentFile().getName();
                file.getName();
                // The fourth argument is modFiles.size() taken before the add below, so it matches
                // the entry's list position; for example, the third folder found gets 2.
                ChooseModFileBean bean1 = new ChooseModFileBean(file.getAbsolutePath(), info.getM_name(), false, modFiles.size(), iconPath);
                // Matching is exact String.equals on absolute paths, so the same folder written
                // another way stays unchecked.
                for (ChooseModFileBean b : chosenFiles) {
                    if (b.getPath().equals(file.getAbsolutePath())) {
                        bean1.setChoose(true);
                        break;
                    }
                }

                modFiles.add(bean1);
            }
        }

        // AdapterCallback gets this view, so item events from the adapter can reach it.
        adapter = new ModFileAdapter(activity, modFiles, new AdapterCallback(this));
        recyclerView.setAdapter(adapter);
        // With no folders found, the empty label shows, the bottom bar is hidden, and one padding
        // unit is added below the content.
        if (modFiles.size() == 0) {
            emptyView.setVisibility(VISIBLE);
            bottomBar.setVisibility(GONE);
            setPadding(0, 0, 0, padding);
        }
        // The view attaches itself during construction, so creating it is enough to show it.
        // ConfirmClickListener later removes it from this same parentLayout.
        parentLayout.addView(this, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }
}
