/*
 * Builds list rows for the ModInfoBean entries held in the public mods field. Each getView call
 * creates a new row containing the name and a bottom line of update date, size, author and preview
 * icon. On the right it shows either a download/delete button or a status label. The button's mode
 * comes from whether the mod's zip exists on disk, and a per-row flag array plus a
 * DownloadClickListener carry that mode into tap handling. The preview icon reports taps to the
 * ScreencapListener.
 */
package jalvino;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bz.moddownload.plugin.speedtool.downloadmod.DownloadModIcon;
import com.bz.moddownload.plugin.speedtool.downloadmod.bean.ModInfoBean;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ModAdapter extends BaseAdapter {
    @Override
    public int getCount() {
        // Counts every entry in mods; getView still guards positions past the end.
        return mods.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    /**
     * Row data read on every getView call; rows reflect changes only after the list is redrawn.
     */
    public List<ModInfoBean> mods = new ArrayList<>();
    public Activity activity;
    /**
     * When false, rows hide the action button and show status_tips in a status label instead.
     */
    public boolean showStatus = true;
    /**
     * Set to 10dp in every constructor and used as corner radius, margin (often halved) and
     * separator height.
     */
    public int spacing = 0;
    public interface ScreencapListener {
        void onScreencapClick(String title, String text);
    }
    public interface RemoveListener {
    }
    public ScreencapListener screencapListener;
    /**
     * Left null by the two constructors that don't take it; DownloadClickListener skips row
     * removal when it is null.
     */
    public RemoveListener removeListener;

    public ModAdapter(Activity activity, ScreencapListener screencapListener, RemoveListener removeListener) {
        this.activity = activity;
        spacing = UiUtils.dp(10);
        this.screencapListener = screencapListener;
        this.removeListener = removeListener;
    }
    /**
     * This constructor takes no removeListener, and showStatus stays true.
     */
    public ModAdapter(Activity activity, ScreencapListener screencapListener) {
        this.activity = activity;
        spacing = UiUtils.dp(10);
        this.screencapListener = screencapListener;
    }
    public ModAdapter(Activity activity,boolean show, ScreencapListener screencapListener) {
        this.activity = activity;
        spacing = UiUtils.dp(10);
        this.screencapListener = screencapListener;
        this.showStatus = show;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A position past the end gets an empty row instead of an index error.
        if (position >= mods.size()) {
            return new RelativeLayout(activity);
        }
        // 对应是否需要修复为删除等
        final boolean[] delete = {false};
        RelativeLayout relativeLayout = new RelativeLayout(activity);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // 背景
        RelativeLayout rl = new RelativeLayout(activity);
        // Each view gets its hashCode as its id, so RelativeLayout rules such as LEFT_OF can refer
        // to it.
        rl.setId(rl.hashCode());
        // Even rows use the primary color and odd rows the alternate one, giving striped rows 44dp
        // high.
        rl.setBackgroundColor(position % 2 == 0 ? ColorRes.colorPrimary : ColorRes.colorRowAlt);
        relativeLayout.addView(rl, new RelativeLayout.LayoutParams(-1, UiUtils.dp(44)));

        // 提示文本
        TextView tvStatus = new TextView(activity);
        tvStatus.setId(tvStatus.hashCode());

        int currentTextColor = ColorRes.colorText;

        tvStatus.setTextColor(currentTextColor);
        tvStatus.setTextSize(11);
        RelativeLayout.LayoutParams tvStatusLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tvStatusLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        tvStatusLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        tvStatusLayoutParams.rightMargin = spacing;
        rl.addView(tvStatus, tvStatusLayoutParams);
        // Starts hidden; it shares the right edge with the button, and only one of the two is
        // shown.
        tvStatus.setVisibility(View.GONE);


        // 下载
        TextView btDownloadMod = new TextView(activity);
        btDownloadMod.setId(btDownloadMod.hashCode());
        // The button's corner radius equals spacing, with a 1dp outline in the text color.
        float round = spacing;
        int strokeWidth = UiUtils.dp(1);
        int defaultTextColor = currentTextColor;
        btDownloadMod.setBackground(UiUtils.roundedBackground(ColorRes.colorPrimary, round, strokeWidth, defaultTextColor));
        Dialog dialog = DownloadModIcon.floatDialog;
        btDownloadMod.setText("下载");
        btDownloadMod.setTextColor(defaultTextColor);
        btDownloadMod.setTextSize(12);
        btDownloadMod.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams downloadLayoutParams = new RelativeLayout.LayoutParams(UiUtils.dp(45), UiUtils.dp(22));
        downloadLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        downloadLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        downloadLayoutParams.rightMargin = UiUtils.dp(5);
        rl.addView(btDownloadMod, downloadLayoutParams);


        // In status mode the button is hidden, so no download or delete is possible from this row.
        if (!showStatus) {
            btDownloadMod.setVisibility(View.GONE);
            tvStatus.setVisibility(View.VISIBLE);
            // 根据status设置文本
            tvStatus.setText(mods.get(position).getStatus_tips());
            try {
                // Status codes 1, 2, 0 and 99 pick the text color and any other code keeps the
                // default. A non-numeric or null status throws and is ignored, also keeping the
                // default.
                switch (Integer.parseInt(mods.get(position).getStatus())) {
                    case 1:
                        tvStatus.setTextColor(currentTextColor);
                        break;
                    case 2:
                        tvStatus.setTextColor(-41892);
                        break;
                    case 0:
                        tvStatus.setTextColor(-1711276033);
                        break;
                    case 99:
                        tvStatus.setTextColor(-3093814);
                        break;
                }
            } catch (Exception ignored) {
            }
        }


        // 模组名称
        TextView tvModName = new TextView(activity);
        tvModName.setId(tvModName.hashCode());
        tvModName.setTextColor(Color.WHITE);
        tvModName.setTextSize(12);
        tvModName.setIncludeFontPadding(false);
        tvModName.setText(mods.get(position).getName());
        tvModName.setEllipsize(TextUtils.TruncateAt.END);
        tvModName.setSingleLine();
        RelativeLayout.LayoutParams tvModNameLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tvModNameLayoutParams.leftMargin = spacing / 2;
        tvModNameLayoutParams.topMargin = spacing / 2;
        tvModNameLayoutParams.rightMargin = spacing;
        // Placed left of the button, so a long name is cut with an ellipsis before it reaches the
        // button.
        tvModNameLayoutParams.addRule(RelativeLayout.LEFT_OF, btDownloadMod.getId());
        rl.addView(tvModName, tvModNameLayoutParams);

        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setId(linearLayout.hashCode());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams linearLayoutLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The bottom info line spans from the left edge to the button.
        linearLayoutLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        linearLayoutLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        linearLayoutLayoutParams.addRule(RelativeLayout.LEFT_OF, btDownloadMod.getId());
        linearLayoutLayoutParams.rightMargin = spacing;
        linearLayoutLayoutParams.leftMargin = UiUtils.dp(5);
        linearLayoutLayoutParams.bottomMargin = spacing / 2;
        rl.addView(linearLayout, linearLayoutLayoutParams);


        // 模组更新时间
        TextView tvMona = new TextView(activity);
        tvMona.setId(tvMona.hashCode());
        tvMona.setTextColor(Integer.MAX_VALUE);
        tvMona.setTextSize(10);
        tvMona.setIncludeFontPadding(false);

        // update_time is taken as seconds and scaled to milliseconds. MM-dd formatting uses the
        // device's default time zone and locale.
        Long timestamp = mods.get(position).getUpdate_time() * 1000L;
        Date date = new Date(timestamp);
        SimpleDateFormat format = new SimpleDateFormat("MM-dd");
        String formattedDate = format.format(date);
        tvMona.setText(formattedDate);
        linearLayout.addView(tvMona);

        // 分隔线
        TextView fgx_1 = new TextView(activity);
        fgx_1.setId(fgx_1.hashCode());
        fgx_1.setBackgroundColor(0x4DFFFFFF);
        // Separators are 0.5dp wide and spacing tall.
        LinearLayout.LayoutParams fgx1LayoutParams = new LinearLayout.LayoutParams(UiUtils.dp(0.5f), spacing);
        fgx1LayoutParams.leftMargin = spacing / 2;
        linearLayout.addView(fgx_1, fgx1LayoutParams);

        // 模组大小
        TextView tvSize = new TextView(activity);
        tvSize.setId(tvSize.hashCode());
        tvSize.setTextSize(10);
        tvSize.setTextColor(Integer.MAX_VALUE);
        // Appends MB unless the size already ends with mb in any case: 12 shows as 12MB, while
        // 3.5mb stays 3.5mb.
        tvSize.setText((mods.get(position).getSize().toLowerCase().endsWith("mb") ? mods.get(position).getSize() : mods.get(position).getSize() + "MB"));
        LinearLayout.LayoutParams tvSizeLayoutParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tvSizeLayoutParams.leftMargin = spacing / 2;
        linearLayout.addView(tvSize, tvSizeLayoutParams);

        // 分隔线
        TextView fgx_2 = new TextView(activity);
        fgx_2.setId(fgx_2.hashCode());
        fgx_2.setBackgroundColor(0x4DFFFFFF);
        LinearLayout.LayoutParams fgx2LayoutParams = new LinearLayout.LayoutParams(UiUtils.dp(0.5f), spacing);
        fgx2LayoutParams.leftMargin = spacing / 2;
        linearLayout.addView(fgx_2, fgx2LayoutParams);

        // 模组作者
        TextView tvAuthor = new TextView(activity);
        tvAuthor.setId(tvAuthor.hashCode());
        tvAuthor.setTextSize(10);
        tvAuthor.setTextColor(Integer.MAX_VALUE);
        tvAuthor.setSingleLine();
        tvAuthor.setEllipsize(TextUtils.TruncateAt.END);
        tvAuthor.setMaxEms(12);
        tvAuthor.setText(mods.get(position).getAuthor());
        LinearLayout.LayoutParams tvAuthorLayoutParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tvAuthorLayoutParams.leftMargin = spacing / 2;
        linearLayout.addView(tvAuthor, tvAuthorLayoutParams);
        // An empty or null author hides both the author and the separator before it.
        int visibility = TextUtils.isEmpty(mods.get(position).getAuthor()) ? View.GONE : View.VISIBLE;
        fgx_2.setVisibility(visibility);
        tvAuthor.setVisibility(visibility);

        // 预览
        ImageView ivReview = new ImageView(activity);
        ivReview.setId(ivReview.hashCode());
        LinearLayout.LayoutParams ivReviewLayoutParams = new LinearLayout.LayoutParams(UiUtils.dp(10), UiUtils.dp(10));
        ivReviewLayoutParams.leftMargin = UiUtils.dp(10);
        linearLayout.addView(ivReview, ivReviewLayoutParams);
        // 如果没有设置预览图片 那么预览图片就是隐藏的
        ivReview.setImageDrawable(UiUtils.assetDrawable(activity, "icon_mod_default.png"));
        // INVISIBLE rather than GONE keeps the icon's space in the line when there is no
        // screencap.
        ivReview.setVisibility(TextUtils.isEmpty(mods.get(position).getScreencap()) ? View.INVISIBLE : View.VISIBLE);

        // 绑定预览图片点击事件
        ivReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured when the row was built, reading mods at tap time.
                screencapListener.onScreencapClick(mods.get(position).getName(), mods.get(position).getScreencap());
            }
        });
        // 拼接文件路径 - 文件名称
        String file = StringUtils.joinPath("/storage/emulated/0/", "/", mods.get(position).getFile_url());
        // 如果需要单独文件夹
        if (mods.get(position).getMore_path() == 1) {
            file = FileUtils.getDownloadDir(activity);
        }
        // 拼接文件路径 - 文件名 - 修复文件名
        if (new File(StringUtils.pathBuilder(file, "/").append(mods.get(position).getModID()).append(mods.get(position).getName()).append(".zip").toString()).exists()) {
            Dialog dialog1 = DownloadModIcon.floatDialog;
            btDownloadMod.setText("删除");
            btDownloadMod.setBackground(UiUtils.filledBackground(ColorRes.colorDelete, spacing));
            btDownloadMod.setTextColor(ColorRes.colorDeleteText);
            delete[0] = true;

        }
        // 绑定下载按钮 下载还是删除
        btDownloadMod.setOnClickListener(new DownloadClickListener(this, delete, btDownloadMod, position));

        // The outer layout wrapping the striped row is what the list shows. convertView is never
        // reused, so each call rebuilds all views.
        return relativeLayout;
    }
}
