/*
 * Lists mod archives held in mods as a BaseAdapter, building every row in code on each getView
 * call. Each row shows the name, an optional status, a date, size and author line, a screenshot
 * icon, an action button and a delete icon. getView also derives the archive's local path under
 * the app's archiveDownload folder and writes it back into the bean. It marks the row installed
 * when that path or its ".zip" exists. Taps go to DownloadClickListener and to an inline delete
 * handler, which share a one-element installed flag; helper classes read context, gap and
 * unzipProgress directly.
 */
package ixdatec;

import jalvino.DrawableUtils;

import jalvino.DensityUtil;

import jalvino.ColorRes;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.bz.archivedownload.plugin.speedtool.downloadmod.bean.ModInfoBean;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static android.view.ViewGroup.LayoutParams.FILL_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static android.widget.LinearLayout.HORIZONTAL;
import static android.widget.RelativeLayout.ALIGN_PARENT_BOTTOM;
import static android.widget.RelativeLayout.ALIGN_PARENT_LEFT;
import static android.widget.RelativeLayout.ALIGN_PARENT_RIGHT;
import static android.widget.RelativeLayout.LEFT_OF;

public class ModListAdapter extends BaseAdapter {
    /**
     * Unzip progress counter shared by all rows: DownloadClickListener resets it to 0 and
     * ProgressTickTask raises it by one per tick until 80.
     */
    public int unzipProgress=0;
    /**
     * Only this constructor can turn on the status text; removeListener stays null here.
     */
    public ModListAdapter(Activity context, boolean showStatus, OnScreencapRequestListener listener)
    {
        this.context = context;
        // gap is 10 dp in pixels and serves as corner radius, margin and divider height; many
        // margins use gap / 2.
        gap = DensityUtil.dp2px(10);
        this.screencapListener = listener;
        this.showStatus = showStatus;
    }
    public ModListAdapter(Activity context, OnScreencapRequestListener listener)
    {
        this.context = context;
        gap = DensityUtil.dp2px(10);
        this.screencapListener = listener;
    }
    /**
     * Only constructor that sets removeListener, so only rows built through it report deletions.
     */
    public ModListAdapter(Activity context, OnScreencapRequestListener listener, OnModRemovedListener removeListener)
    {
        this.context = context;
        gap = DensityUtil.dp2px(10);
        this.screencapListener = listener;
        this.removeListener = removeListener;
    }
    public Activity context;
    public int gap;
    public boolean showStatus = false;
    /**
     * Row data read by position; getCount returns its size, and getView writes each bean's
     * download path back into it.
     */
    public List<ModInfoBean> mods = new ArrayList<>();
    public OnScreencapRequestListener screencapListener;
    public OnModRemovedListener removeListener;

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A position past the end of the list yields an empty layout instead of throwing.
        if(position >= mods.size())
            return new RelativeLayout(context);
        // An array rather than a boolean, because the anonymous delete listener and
        // DownloadClickListener must both change the same flag, and a captured local cannot be
        // reassigned.
        final boolean[] installed = new boolean[]{false};
        RelativeLayout layout = new RelativeLayout(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        // 任意一行
        RelativeLayout rowLayout = new RelativeLayout(context);
        // Ids taken from hashCode let RelativeLayout rules such as LEFT_OF point at sibling views.
        rowLayout.setId(rowLayout.hashCode());
        // Alternating colours: even positions use primaryColor and odd ones secondaryColor, so row
        // 3 gets secondaryColor.
        rowLayout.setBackgroundColor((position%2==0)? ColorRes.primaryColor : ColorRes.secondaryColor);
        layout.addView(rowLayout, new LayoutParams(FILL_PARENT, DensityUtil.dp2px(44)));

        // row右侧的功能区域
        LinearLayout actionLayout = new LinearLayout(context);
        actionLayout.setId(actionLayout.hashCode());
        actionLayout.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams actionParams = new LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        actionParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The action area is pinned to the right edge and centred vertically; the status, name and
        // tools bar are all placed LEFT_OF it.
        actionParams.addRule(ALIGN_PARENT_RIGHT);
        actionParams.rightMargin = DensityUtil.dp2px(5);
        rowLayout.addView(actionLayout, actionParams);

        // 下载按钮
        final TextView downloadTextView = new TextView(context);
        downloadTextView.setId(downloadTextView.hashCode());
        downloadTextView.setBackground(DrawableUtils.getRoundRectBorderDrawable(ColorRes.primaryColor, gap,DensityUtil.dp2px(1), ColorRes.accent));
        downloadTextView.setText("下载");
        downloadTextView.setTextColor(0xFF13E07A);
        downloadTextView.setTextSize(12);
        downloadTextView.setGravity(Gravity.CENTER);
        actionLayout.addView(downloadTextView, new LinearLayout.LayoutParams(DensityUtil.dp2px(45), DensityUtil.dp2px(22)));

        // 删除的icon按钮
        final Drawable deleteDrawable = UiUtils.getAssetDrawable(context, "icon_mod_delete.png");
        final ImageView deleteIcon = new ImageView(context);
        deleteIcon.setId(deleteIcon.hashCode());
        deleteIcon.setImageDrawable(deleteDrawable);
        LinearLayout.LayoutParams deleteIconParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(15), DensityUtil.dp2px(15));
        deleteIconParams.leftMargin = DensityUtil.dp2px(5);
        actionLayout.addView(deleteIcon, deleteIconParams);
        // Hidden until the existence check below finds the archive.
        deleteIcon.setVisibility(GONE);


        // 显示状态的文本
        TextView statusTextView = new TextView(context);
        statusTextView.setId(statusTextView.hashCode());
        statusTextView.setTextColor(ColorRes.accent);
        statusTextView.setTextSize(11);
        RelativeLayout.LayoutParams statusLp = new LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        statusLp.addRule(RelativeLayout.CENTER_VERTICAL);
        statusLp.addRule(LEFT_OF, actionLayout.getId());
        statusLp.rightMargin = gap / 2;
        rowLayout.addView(statusTextView, statusLp);

        // The status text stays hidden unless the adapter was built with showStatus true.
        statusTextView.setVisibility(GONE);
        if(showStatus) {
            actionLayout.setVisibility(VISIBLE);
            statusTextView.setVisibility(VISIBLE);
            statusTextView.setText(mods.get(position).getStatus_tips());
            try {
                // 根据状态设置文字颜色
                switch (Integer.parseInt(mods.get(position).getStatus())) {
                    case 0:
                        statusTextView.setTextColor((0x99FFFFFF));
                        break;
                    case 1:
                        statusTextView.setTextColor(ColorRes.accent);
                        break;
                    case 2:
                        statusTextView.setTextColor((0xFFFF5C5C));
                        break;
                    // Status 99 hides the whole action area and swaps in new params that pin the
                    // status to the right edge with a full gap, replacing the LEFT_OF rule.
                    case 99:
                        statusTextView.setTextColor((0xFFD0CACA));
                        actionLayout.setVisibility(GONE);
                        statusLp = new LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
                        statusLp.addRule(RelativeLayout.CENTER_VERTICAL);
                        statusLp.addRule(ALIGN_PARENT_RIGHT);
                        statusLp.rightMargin = gap;
                        statusTextView.setLayoutParams(statusLp);
                        break;
                }
            }catch (Exception e){}
        }

        // 标题
        TextView nameTextView = new TextView(context);
        nameTextView.setId(nameTextView.hashCode());
        nameTextView.setTextColor(0xFFFFFFFF);
        nameTextView.setTextSize(12);
        nameTextView.setIncludeFontPadding(false);
        nameTextView.setText(mods.get(position).getName());
        nameTextView.setEllipsize(TextUtils.TruncateAt.END);
        nameTextView.setSingleLine();
        // The name spans the row up to the action area, offset from the top by half a gap, on one
        // line ellipsized at the end.
        RelativeLayout.LayoutParams nameLp = new LayoutParams(FILL_PARENT, WRAP_CONTENT);
        nameLp.leftMargin = gap / 2;
        nameLp.topMargin = gap / 2;
        nameLp.rightMargin = gap;
        nameLp.addRule(LEFT_OF, actionLayout.getId());
        rowLayout.addView(nameTextView, nameLp);

        // 二级功能栏
        LinearLayout otherToolsLayout = new LinearLayout(context);
        otherToolsLayout.setId(otherToolsLayout.hashCode());
        otherToolsLayout.setOrientation(HORIZONTAL);
        otherToolsLayout.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams otherToolsParams = new LayoutParams(WRAP_CONTENT, WRAP_CONTENT);

        // The tools bar sits at the bottom left while the name sits at the top left, so both fit
        // in the 44 dp row.
        otherToolsParams.addRule(ALIGN_PARENT_BOTTOM);
        otherToolsParams.addRule(ALIGN_PARENT_LEFT);
        otherToolsParams.addRule(LEFT_OF, actionLayout.getId());
        otherToolsParams.rightMargin = gap;
        otherToolsParams.leftMargin = DensityUtil.dp2px(5);
        otherToolsParams.bottomMargin = gap / 2;
        rowLayout.addView(otherToolsLayout, otherToolsParams);

        // 添加update
        TextView updateTextView = new TextView(context);
        updateTextView.setId(updateTextView.hashCode());
        updateTextView.setTextColor(0x7fffffff);
        updateTextView.setTextSize(10);
        updateTextView.setIncludeFontPadding(false);
        // update_time is treated as seconds and scaled to milliseconds, so 1,600,000,000 becomes
        // 1,600,000,000,000; only month and day are shown, formatted in the default time zone.
        Long timestamp = Long.valueOf(mods.get(position).getUpdate_time()) * 1000;
        Date d = new Date(timestamp);
        String date = new SimpleDateFormat("MM-dd").format(d);
        updateTextView.setText(date);
        otherToolsLayout.addView(updateTextView);

        // 分割线
        TextView line1 = new TextView(context);
        line1.setId(line1.hashCode());
        line1.setBackgroundColor(0x4DFFFFFF);
        // Each divider is 0.5 dp wide and one gap tall, with half a gap before it.
        LinearLayout.LayoutParams line1Lp = new LinearLayout.LayoutParams(DensityUtil.dp2px(0.5f), gap);
        line1Lp.leftMargin = gap / 2;
        otherToolsLayout.addView(line1, line1Lp);

        // 添加size
        TextView sizeTextView = new TextView(context);
        sizeTextView.setId(sizeTextView.hashCode());
        sizeTextView.setTextSize(10);
        sizeTextView.setTextColor(0x7fffffff);
        // Sizes already ending in "mb" in any case are kept. Others get "MB" appended, so "12.5"
        // shows "12.5MB", and exactly "0.00" shows "0.01MB" instead of a zero size.
        if(mods.get(position).getSize().toLowerCase().endsWith("mb"))
            sizeTextView.setText(mods.get(position).getSize());
        else {
            sizeTextView.setText(mods.get(position).getSize() + "MB");
            if(mods.get(position).getSize().equals("0.00")){
                sizeTextView.setText("0.01MB");
            }
        }
        LinearLayout.LayoutParams sizeLp = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        sizeLp.leftMargin = gap / 2;
        otherToolsLayout.addView(sizeTextView, sizeLp);

        // 分割线
        TextView line2 = new TextView(context);
        line2.setId(line2.hashCode());
        line2.setBackgroundColor(0x4DFFFFFF);
        LinearLayout.LayoutParams line2Lp = new LinearLayout.LayoutParams(DensityUtil.dp2px(0.5f), gap);
        line2Lp.leftMargin = gap / 2;
        otherToolsLayout.addView(line2, line2Lp);

        // 添加作者
        TextView authorTextView = new TextView(context);
        authorTextView.setId(authorTextView.hashCode());
        authorTextView.setTextSize(10);
        authorTextView.setTextColor(0x7fffffff);
        authorTextView.setSingleLine();
        authorTextView.setEllipsize(TextUtils.TruncateAt.END);
        // The author is capped at 12 ems and ellipsized so it stays on one short line.
        authorTextView.setMaxEms(12);
        authorTextView.setText(mods.get(position).getAuthor());
        LinearLayout.LayoutParams authorLp = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        authorLp.leftMargin = gap / 2;
        otherToolsLayout.addView(authorTextView, authorLp);

        // An empty or null author hides both the author text and the divider before it.
        line2.setVisibility(TextUtils.isEmpty(this.mods.get(position).getAuthor())? GONE : VISIBLE);
        authorTextView.setVisibility(TextUtils.isEmpty(this.mods.get(position).getAuthor())? GONE : VISIBLE);

        // 截图按钮
        final ImageView screencapImageView = new ImageView(context);
        screencapImageView.setId(screencapImageView.hashCode());
        LinearLayout.LayoutParams haveCapLp = new LinearLayout.LayoutParams(DensityUtil.dp2px(10), DensityUtil.dp2px(10));
        haveCapLp.leftMargin = DensityUtil.dp2px(10);
        otherToolsLayout.addView(screencapImageView, haveCapLp);
        Drawable d2 = UiUtils.getAssetDrawable(context, "icon_mod_default.png");
        screencapImageView.setImageDrawable(d2);
        // 没有可截取图片做不可见处理
        screencapImageView.setVisibility(TextUtils.isEmpty(mods.get(position).getScreencap())? View.INVISIBLE : View.VISIBLE);
        // 预览图监听
        screencapImageView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // Passes the mod name as the description, together with its screenshot value, to
                // the listener.
                screencapListener.onScreencapRequested(mods.get(position).getName(), mods.get(position).getScreencap());
            }
        });

        //设置modinfobean的下载本地地址
        String parentPath = context.getFilesDir().getParentFile().getAbsolutePath();
        String archiveDownloadPath = parentPath + "/archiveDownload";

        // The mod id and name are joined with no separator, so id 12 and name "Foo" give
        // ".../archiveDownload/12Foo".
        String downloadPath = new StringBuilder(archiveDownloadPath).append("/")
                .append(mods.get(position).getModID())
                .append(mods.get(position).getName()).toString();
        // If the canonical result escapes archiveDownload, or canonicalization fails, the path is
        // rebuilt from a sanitized segment. Id 5 with name "/../../x" first resolves outside the
        // folder, then becomes ".../archiveDownload/5_.._.._x". A segment made only of dots, or an
        // empty one, gets a leading "_" so it cannot name the folder itself or its parent.
        if (!isInsideFolder(archiveDownloadPath, downloadPath)) {
            String segment = (String.valueOf(mods.get(position).getModID()) + mods.get(position).getName())
                    .replace('/', '_').replace('\\', '_');
            if (segment.matches("\\.*")) {
                segment = "_" + segment;
            }
            downloadPath = new StringBuilder(archiveDownloadPath).append("/").append(segment).toString();
        }
        // Stored in the bean so DownloadClickListener and the delete handler read this same path,
        // and it is handed to the download task.
        mods.get(position).setDowmLoadPath(downloadPath);

        final File modPath = new File(mods.get(position).getDowmLoadPath());
        File modPathZip = new File(mods.get(position).getDowmLoadPath()+".zip");
        // Either the unpacked path or its ".zip" counts as installed; the button then shows "使用"
        // and taps go to the unzip branch.
        if(modPath.exists() || modPathZip.exists()){
            // 如果mod存在
            downloadTextView.setText("使用");
            downloadTextView.setBackground(DrawableUtils.getRoundRectDrawable(ColorRes.BUTTON_BACKGROUND, gap));
            downloadTextView.setTextColor(0xFF13E07A);
            installed[0] = true;
            deleteIcon.setVisibility(VISIBLE);
        }
        final TextView finalDownloadTextView = downloadTextView;
        // Receives the same installed array and row views that the delete handler below changes.
        downloadTextView.setOnClickListener(new DownloadClickListener(this, installed, finalDownloadTextView, position,
                deleteIcon, modPath));

        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The path is read from the bean at tap time, matching what getView stored.
                String filePath = mods.get(position).getDowmLoadPath();

                File deleteZipFile = new File(filePath + ".zip");
                File deleteModFile = new File(filePath);
                try {
                    if (deleteModFile.exists()) {
                        deleteModFile.delete();
                    }
                    if (deleteZipFile.exists()) {
                        deleteZipFile.delete();
                    }
                    // Resets the row to its not-installed look and clears the shared flag, so the
                    // next tap on the button downloads again.
                    finalDownloadTextView.setBackground(DrawableUtils.getRoundRectBorderDrawable(ColorRes.primaryColor, gap, DensityUtil.dp2px(1), ColorRes.accent));
                    finalDownloadTextView.setText("下载");
                    finalDownloadTextView.setTextColor(ColorRes.accent);
                    installed[0] = false;
                    deleteIcon.setVisibility(GONE);
                    try {
                        // Database removal failures are ignored so the removal callback below
                        // still runs.
                        ArchiveDbHelper.getInstance(context).deleteArchiveInfo(mods.get(position));
                    } catch (Exception e) {
                    }

                    // removeListener is null unless the third constructor was used.
                    if (removeListener != null) {
                        // 从宿主列表中移除该项，列表为空时显示空视图
                        removeListener.onModRemoved(position);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return layout;
    }

    /**
     * Compares canonical paths, which resolve "..", against the folder plus a trailing separator.
     * "/data/a/archiveDownloadX/y" is therefore outside "/data/a/archiveDownload", and the folder
     * itself also counts as outside. Any exception returns false, which sends the caller to the
     * sanitized path.
     */
    private static boolean isInsideFolder(String folder, String path) {
        try {
            String base = new File(folder).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public int getCount() {
        return mods.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    public interface OnScreencapRequestListener{
        /**
         * desc receives the mod name and screencapUrl the bean's screenshot value.
         */
        void onScreencapRequested(String desc, String screencapUrl);
    }

    /** The list that holds the rows hears that the archive of a row was deleted. */
    public interface OnModRemovedListener{
        void onModRemoved(int position);
    }
}
