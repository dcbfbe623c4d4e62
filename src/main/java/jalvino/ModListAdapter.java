/*
 * Fills an AdapterView with one row per ModInfoBean, building each row's views in code and
 * rebinding them when a row is reused. getView builds a row once through createItemView and keeps
 * its views in a ViewHolder tag. bindView then copies the bean's vote counts, vote flags, icon,
 * date, size and author into the row and attaches click listeners. A zhan or cai tap goes through
 * sendVote, which on success marks the bean and redraws the list. The download button goes through
 * handleDownload, which either starts a DownloadTask thread that reports into startProgressTimer
 * or deletes the mod's zip. A one-element boolean array per bound row is shared by the button's
 * listener and its timers to track whether that zip exists.
 */
package jalvino;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bz.moddownload.plugin.speedtool.downloadmod.bean.ModInfoBean;
import com.bz.moddownload.plugin.speedtool.http.utils.ServiceInterface;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.progress.ProgressMonitor;

import fenvero.DownloadTask;

/**
 * Every constructor goes through init, so the drawables, spacing and Glide options exist before
 * the first getView call.
 */
public class ModListAdapter extends BaseAdapter {
    /**
     * Backing list for getCount and getItem. bindView and sendVote write vote flags and counts
     * back into these beans, so the beans are changed in place.
     */
    public List<ModInfoBean> modBeans = new ArrayList<>();
    public Activity activity;
    /**
     * One dp2px unit, computed once when the adapter is created and multiplied for paddings and
     * icon sizes (for example unit * 13 for each vote icon).
     */
    public int unit = DensityUtil.dp2px(1);
    /**
     * Loaded once from assets in init and set as backgrounds on every row, so all rows share these
     * instances instead of loading them on each bind.
     */
    public Drawable zhanDefaultDrawable, zhanDrawable, caiDefaultDrawable, caiDrawable, modDefaultDrawable;

    public DeleteModCallBack deleteModCallBack;
    /**
     * When false, bindView hides the vote and download controls and shows the bean's status tip in
     * their place.
     */
    public boolean showButton = true;

    public ScreencapCallBack callBack;

    /**
     * Built once in init: disk cache for all versions, memory cache on, no animation, and decoding
     * at the same 30 dp square as the icon view.
     */
    public RequestOptions requestOptions;

    /**
     * Ten dp, used for margins and also passed to the DrawableUtils round-rect helpers for the
     * button backgrounds.
     */
    public int spacing;

    public ModListAdapter(Activity activity, ScreencapCallBack callBack) {
        init(activity, callBack, null, true);
    }

    /**
     * The only constructor that sets deleteModCallBack; the other two leave it null, so
     * handleDownload then skips the deletion notice.
     */
    public ModListAdapter(Activity activity, ScreencapCallBack callBack, DeleteModCallBack deleteModCallBack) {
        init(activity, callBack, deleteModCallBack, true);
    }

    /**
     * show becomes showButton; the other constructors always pass true.
     */
    public ModListAdapter(Activity activity, boolean show, ScreencapCallBack callBack) {
        init(activity, callBack, null, show);
    }

    public void onMove(boolean b) {

    }

    /**
     * Stores the activity, callbacks and flag, then loads the five asset drawables and the Glide
     * options that bindView reuses for every row.
     */
    public final void init(Activity activity, ScreencapCallBack callBack, DeleteModCallBack deleteModCallBack, boolean show) {
        this.activity = activity;
        this.callBack = callBack;
        this.deleteModCallBack = deleteModCallBack;
        this.showButton = show;
        spacing = DensityUtil.dp2px(10);
        zhanDefaultDrawable = DrawableUtils.getAssetDrawable(this.activity, "icon_zhan_default.png");
        zhanDrawable = DrawableUtils.getAssetDrawable(this.activity, "icon_zhan.png");
        caiDefaultDrawable = DrawableUtils.getAssetDrawable(this.activity, "icon_cai_default.png");
        caiDrawable = DrawableUtils.getAssetDrawable(this.activity, "icon_cai.png");
        modDefaultDrawable = DrawableUtils.getAssetDrawable(this.activity, "icon_mod_default_new.png");
        requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false)
                .dontAnimate()
                .override(DensityUtil.dp2px(30), DensityUtil.dp2px(30));
    }

    /**
     * Only swaps the list reference, without copying it and without calling notifyDataSetChanged,
     * so callers must notify the list themselves afterwards.
     */
    public void setModBeans(List<ModInfoBean> modBeans) {
        this.modBeans = modBeans;
    }

    @Override
    public int getCount() {
        return modBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return modBeans.get(position);
    }

    /**
     * The position doubles as the id, so ids are not stable when the list is replaced or
     * reordered.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Standard holder reuse: a new row is built and tagged only when there is no view to recycle;
     * otherwise the tagged holder is fetched. bindView runs in both cases, so every field must be
     * reset there.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = createItemView(holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindView(holder, position);
        return convertView;
    }

    /**
     * Builds the whole row in code: an icon on the left, a vote, download and status group on the
     * right, and a name and details column between them. The views are stored in the holder for
     * bindView.
     */
    public final View createItemView(ViewHolder holder) {

        // Row root
        RelativeLayout convertView = new RelativeLayout(activity);
        ViewGroup.LayoutParams convertViewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        convertView.setLayoutParams(convertViewParams);

        // Row content
        holder.itemLayout = new RelativeLayout(activity);
        holder.itemLayout.setBackgroundColor(0xFF0C3E1D);
        RelativeLayout.LayoutParams itemLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(50));
        convertView.addView(holder.itemLayout, itemLayoutParams);

        // Rounded icon container
        RoundCornerLayout iconRound = new RoundCornerLayout(activity, 6, 6, 6, 6);
        // Views that other views refer to in RelativeLayout rules get an id from their hash code,
        // because rules such as RIGHT_OF and LEFT_OF need a view id.
        iconRound.setId(iconRound.hashCode());
        RelativeLayout.LayoutParams iconRoundParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(30), DensityUtil.dp2px(30));
        iconRoundParams.leftMargin = DensityUtil.dp2px(5);
        iconRoundParams.addRule(RelativeLayout.CENTER_VERTICAL);
        holder.itemLayout.addView(iconRound, iconRoundParams);

        // The default mod drawable sits behind the image, so it shows until Glide fills the image
        // and again after bindView clears it.
        iconRound.setBackgroundDrawable(modDefaultDrawable);

        holder.modImage = new ImageView(activity);
        holder.modImage.setId(holder.modImage.hashCode());
        ViewGroup.LayoutParams modImageParams = new ViewGroup.LayoutParams(DensityUtil.dp2px(30), DensityUtil.dp2px(30));
        iconRound.addView(holder.modImage, modImageParams);

        // Right side: vote buttons, download button and status tip
        RelativeLayout btAndTipView = new RelativeLayout(activity);
        btAndTipView.setId(btAndTipView.hashCode());
        RelativeLayout.LayoutParams btAndTipViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btAndTipViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        btAndTipViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        holder.itemLayout.addView(btAndTipView, btAndTipViewParams);

        // Like button
        holder.zhanLayout = new LinearLayout(activity);
        holder.zhanLayout.setId(holder.zhanLayout.hashCode());
        holder.zhanLayout.setOrientation(LinearLayout.VERTICAL);
        holder.zhanLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        // Seven units of side padding widen the tap area around the small icon and count.
        holder.zhanLayout.setPadding(unit * 7, unit * 2, unit * 7, unit * 2);
        RelativeLayout.LayoutParams zhanViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        zhanViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        btAndTipView.addView(holder.zhanLayout, zhanViewParams);

        holder.zhanIcon = new ImageView(activity);
        holder.zhanIcon.setId(holder.zhanIcon.hashCode());
        LinearLayout.LayoutParams modZhanParams = new LinearLayout.LayoutParams(unit * 13, unit * 13);
        holder.zhanLayout.addView(holder.zhanIcon, modZhanParams);

        holder.zhanCountView = new TextView(activity);
        holder.zhanCountView.setId(holder.zhanCountView.hashCode());
        holder.zhanCountView.setIncludeFontPadding(false);

        holder.zhanCountView.setTextSize(9);
        holder.zhanCountView.setTextColor(0xFFB9C5D7);
        LinearLayout.LayoutParams modZhanNumParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        modZhanNumParams.topMargin = unit * 5;
        holder.zhanLayout.addView(holder.zhanCountView, modZhanNumParams);

        // Dislike button
        holder.caiLayout = new LinearLayout(activity);
        holder.caiLayout.setId(holder.caiLayout.hashCode());
        holder.caiLayout.setOrientation(LinearLayout.VERTICAL);
        holder.caiLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        holder.caiLayout.setPadding(unit * 7, unit * 2, unit * 7, unit * 2);
        RelativeLayout.LayoutParams caiViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Depends on zhanLayout having been given its id above; without that id the rule cannot
        // place cai to the right of zhan.
        caiViewParams.addRule(RelativeLayout.RIGHT_OF, holder.zhanLayout.getId());
        caiViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        btAndTipView.addView(holder.caiLayout, caiViewParams);

        holder.caiIcon = new ImageView(activity);
        holder.caiIcon.setId(holder.caiIcon.hashCode());
        LinearLayout.LayoutParams modCaiParams = new LinearLayout.LayoutParams(unit * 13, unit * 13);
        holder.caiLayout.addView(holder.caiIcon, modCaiParams);

        holder.caiCountView = new TextView(activity);
        holder.caiCountView.setId(holder.caiCountView.hashCode());
        holder.caiCountView.setIncludeFontPadding(false);

        holder.caiCountView.setTextSize(9);
        holder.caiCountView.setTextColor(0xFFB9C5D7);
        LinearLayout.LayoutParams modCarNumNumParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        modCarNumNumParams.topMargin = unit * 5;
        holder.caiLayout.addView(holder.caiCountView, modCarNumNumParams);

        // Download button
        holder.downloadButton = new TextView(activity);
        holder.downloadButton.setId(holder.downloadButton.hashCode());
        holder.downloadButton.setBackground(DrawableUtils.getRoundRectBorderDrawable(ColorRes.primaryColor, spacing, DensityUtil.dp2px(1), ColorRes.secondaryColor));
        DeviceIdUtils.showDownloadLabel();
        holder.downloadButton.setText("\u4e0b\u8f7d");
        holder.downloadButton.setTextColor(ColorRes.secondaryColor);
        holder.downloadButton.setTextSize(11);
        holder.downloadButton.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams downloadParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(45), DensityUtil.dp2px(22));
        downloadParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Chains the download button after caiLayout, so the right-hand group reads zhan, cai,
        // then download.
        downloadParams.addRule(RelativeLayout.RIGHT_OF, holder.caiLayout.getId());
        downloadParams.rightMargin = DensityUtil.dp2px(5);
        downloadParams.leftMargin = DensityUtil.dp2px(10);
        btAndTipView.addView(holder.downloadButton, downloadParams);

        // Has no horizontal rule, so it would overlap the buttons; bindView makes either this tip
        // or the buttons visible, never both at once.
        holder.statusTipView = new TextView(activity);
        holder.statusTipView.setTextColor(ColorRes.secondaryColor);
        holder.statusTipView.setTextSize(11);
        RelativeLayout.LayoutParams tvStatusTipParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvStatusTipParams.addRule(RelativeLayout.CENTER_VERTICAL);
        tvStatusTipParams.rightMargin = spacing;
        holder.statusTipView.setVisibility(View.GONE);
        btAndTipView.addView(holder.statusTipView, tvStatusTipParams);

        // Name and details column
        LinearLayout nameInfosView = new LinearLayout(activity);
        nameInfosView.setId(nameInfosView.hashCode());
        nameInfosView.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams nameInfosViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nameInfosViewParams.addRule(RelativeLayout.RIGHT_OF, iconRound.getId());
        // Bounding the column between the icon and the right-hand group makes the single-line name
        // ellipsize instead of running under the buttons.
        nameInfosViewParams.addRule(RelativeLayout.LEFT_OF, btAndTipView.getId());
        nameInfosViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        holder.itemLayout.addView(nameInfosView, nameInfosViewParams);

        holder.nameView = new TextView(activity);
        holder.nameView.setTextColor(0xccffffff);
        holder.nameView.setTextSize(12);
        holder.nameView.setIncludeFontPadding(false);
        holder.nameView.setEllipsize(TextUtils.TruncateAt.END);
        holder.nameView.setSingleLine();
        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nameParams.leftMargin = nameParams.rightMargin = spacing;
        nameInfosView.addView(holder.nameView, nameParams);

        holder.detailInfoView = new LinearLayout(activity);
        holder.detailInfoView.setOrientation(LinearLayout.HORIZONTAL);
        holder.detailInfoView.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams detailInfoParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        detailInfoParams.rightMargin = detailInfoParams.leftMargin = spacing;
        detailInfoParams.topMargin = spacing / 2;
        nameInfosView.addView(holder.detailInfoView, detailInfoParams);

        holder.dateView = new TextView(activity);
        holder.dateView.setTextColor(0x7fffffff);
        holder.dateView.setTextSize(9);
        holder.dateView.setIncludeFontPadding(false);
        holder.detailInfoView.addView(holder.dateView);


        holder.sizeView = new TextView(activity);
        holder.sizeView.setTextSize(9);
        holder.sizeView.setTextColor(0x7fffffff);
        LinearLayout.LayoutParams sizeParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sizeParams.leftMargin = spacing;
        holder.detailInfoView.addView(holder.sizeView, sizeParams);

        holder.authorView = new TextView(activity);
        holder.authorView.setTextSize(10);
        holder.authorView.setTextColor(0x7fffffff);

        holder.authorView.setSingleLine();
        holder.authorView.setEllipsize(TextUtils.TruncateAt.END);
        // Caps the author text at about twelve ems, after which the END ellipsis set above takes
        // over.
        holder.authorView.setMaxEms(12);
        LinearLayout.LayoutParams modOrderParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        modOrderParams.leftMargin = DensityUtil.dp2px(15);
        holder.detailInfoView.addView(holder.authorView, modOrderParams);

        return convertView;
    }


    /**
     * Copies one bean into a recycled row. Every view state and listener is set on each call, so
     * nothing from the previous bean stays visible.
     */
    public final void bindView(final ViewHolder holder, final int position) {
        // A position past the end leaves the row exactly as it was.
        if (position >= modBeans.size()) {
            return;
        }
        final ModInfoBean modBean = modBeans.get(position);
        // Single-element array so the click listeners can update the download state
        final boolean[] hasDownload = {false};
        // A count of zero is replaced by a fixed label instead of showing 0; for example 5 shows
        // "5" and 0 shows the label.
        holder.zhanCountView.setText(modBean.getGood() + "");
        if (modBean.getGood() == 0)
            holder.zhanCountView.setText("\u8d5e");

        holder.caiCountView.setText(modBean.getBad() + "");
        if (modBean.getBad() == 0)
            holder.caiCountView.setText("\u8e29");

        // Vote flags are reread from VoteStore on every bind and written into the bean, and are
        // forced to false when logged out, so the icons follow the stored votes and the current
        // login state.
        if (UserManager.getInstance().isLogin()) {
            boolean zhan = VoteStore.isZhan(activity, modBean.getModID());
            modBean.setZhan(zhan);
        } else {
            modBean.setZhan(false);
        }
        if (modBean.isZhan()) {
            holder.zhanIcon.setBackgroundDrawable(zhanDrawable);
        } else {
            holder.zhanIcon.setBackgroundDrawable(zhanDefaultDrawable);
        }

        if (UserManager.getInstance().isLogin()) {
            boolean cai = VoteStore.isCai(activity, modBean.getModID());
            modBean.setCai(cai);
        } else {
            modBean.setCai(false);
        }
        if (modBean.isCai()) {
            holder.caiIcon.setBackgroundDrawable(caiDrawable);
        } else {
            holder.caiIcon.setBackgroundDrawable(caiDefaultDrawable);
        }

        // A logged-out tap opens the login. A tap on an already-set zhan shows a toast and sends
        // nothing, so one user can send at most one zhan per bind state.
        holder.zhanIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserManager.getInstance().isLogin()) {
                    UserManager.getInstance().showLogin();
                } else {
                    if (modBean.isZhan()) {
                        Toast.makeText(activity, "\u5df2\u7ecf\u70b9\u8fc7\u8d5e\u4e86", Toast.LENGTH_LONG).show();
                    } else {
                        // Type 1 marks a zhan vote; sendVote treats every other type as cai.
                        sendVote(activity, modBean, 1);
                    }
                }
            }
        });
        holder.caiIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserManager.getInstance().isLogin()) {
                    UserManager.getInstance().showLogin();
                } else {
                    if (modBean.isCai()) {
                        Toast.makeText(activity, "\u5df2\u7ecf\u70b9\u8fc7\u8e29\u4e86", Toast.LENGTH_LONG).show();
                    } else {
                        // Type 2 takes sendVote's cai branch.
                        sendVote(activity, modBean, 2);
                    }
                }

            }
        });

        // The click target is chosen by getScreencap, but the image loaded is getFirstImg. With an
        // empty screencap the picture and the listener are cleared, so a recycled row neither
        // shows nor opens another item's screencap.
        if (!TextUtils.isEmpty(modBean.getScreencap())) {
            // Loads through the application context with a tenth-size thumbnail first, using the
            // shared requestOptions.
            Glide.with(holder.modImage.getContext().getApplicationContext())
                    .load(modBean.getFirstImg())
                    .thumbnail(0.1f)
                    .apply(requestOptions)
                    .into(holder.modImage);

            holder.modImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callBack != null) {
                        callBack.onScreencapClick(modBean.getName(), modBean.getScreencap());
                    }
                }
            });

        } else {
            // Clears the picture and the listener left over from the previous item bound to this
            // recycled row.
            Glide.with(holder.modImage.getContext().getApplicationContext()).clear(holder.modImage);
            holder.modImage.setOnClickListener(null);
        }


        // The status text and its colour come from the bean only in this mode.
        if (!showButton) {
            holder.downloadButton.setVisibility(View.GONE);
            holder.zhanLayout.setVisibility(View.GONE);
            holder.caiLayout.setVisibility(View.GONE);
            holder.statusTipView.setVisibility(View.VISIBLE);
            holder.statusTipView.setText(modBean.getStatus_tips());
            setStatusTipColor(holder.statusTipView, modBean.getStatus());
        } else {
            holder.downloadButton.setVisibility(View.VISIBLE);
            holder.zhanLayout.setVisibility(View.VISIBLE);
            holder.caiLayout.setVisibility(View.VISIBLE);
            holder.statusTipView.setVisibility(View.GONE);
        }

        holder.nameView.setText(modBean.getName());
        // update_time is in seconds; multiplying by 1000L gives milliseconds as a long. For
        // example, 86400 becomes 86400000 ms, which formats as "01-02" in a UTC time zone. The
        // default zone and locale are used.
        long l = modBean.getUpdate_time() * 1000L;
        Date date = new Date(l);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd");

        String modifyTime = simpleDateFormat.format(date);
        holder.dateView.setText(modifyTime);

        // The unit is appended only when missing, checked without regard to case: "12.5" becomes
        // "12.5MB", while "3mb" is kept as it is.
        if (modBean.getSize().toLowerCase().endsWith("mb"))
            holder.sizeView.setText(modBean.getSize());
        else
            holder.sizeView.setText(modBean.getSize() + "MB");
        // An empty or null author hides the view, so no left margin is left dangling.
        holder.authorView.setVisibility(TextUtils.isEmpty(modBean.getAuthor()) ? View.GONE : View.VISIBLE);
        holder.authorView.setText(modBean.getAuthor());

        // The button's state comes only from whether the zip file exists on disk. A null from
        // modZipFile counts as not downloaded.
        String localPath = DeviceUtil.getModDir(activity, modBean);
        File downloadFile = modZipFile(localPath, modBean);
        if (downloadFile != null && downloadFile.exists()) {

            DeviceIdUtils.showDeleteLabel();
            holder.downloadButton.setText("\u5220\u9664");
            holder.downloadButton.setBackground(DrawableUtils.getRoundRectDrawable(ColorRes.deleteBgColor, spacing));
            holder.downloadButton.setTextColor(ColorRes.deleteTextColor);
            hasDownload[0] = true;
        } else {
            DeviceIdUtils.showDownloadLabel();
            holder.downloadButton.setText("\u4e0b\u8f7d");
            holder.downloadButton.setBackground(DrawableUtils.getRoundRectBorderDrawable(ColorRes.primaryColor, spacing, DensityUtil.dp2px(1), ColorRes.secondaryColor));
            holder.downloadButton.setTextColor(ColorRes.secondaryColor);
            hasDownload[0] = false;
        }
        // The listener captures this bind's holder, bean, flag array and position, so a later
        // rebind replaces it with fresh ones.
        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleDownload(holder.downloadButton, modBean, hasDownload, position);
            }
        });
    }

    /**
     * Maps a numeric status string to a text colour. Null or non-numeric input fails parseInt and
     * falls back to secondaryColor, as do values outside 0, 1, 2 and 99. For example, "2" gives
     * 0xFFFF5C5C.
     */
    public final void setStatusTipColor(TextView tvStatusTip, String status) {
        int statusValue;
        try {
            statusValue = Integer.parseInt(status);
        } catch (Exception e) {
            tvStatusTip.setTextColor(ColorRes.secondaryColor);
            return;
        }
        switch (statusValue) {
            case 0:
                tvStatusTip.setTextColor(0x99FFFFFF);
                break;
            case 1:
                tvStatusTip.setTextColor(ColorRes.secondaryColor);
                break;
            case 2:
                tvStatusTip.setTextColor(0xFFFF5C5C);
                break;
            case 99:
                tvStatusTip.setTextColor(0xFFD0CACA);
                break;
            default:
                tvStatusTip.setTextColor(ColorRes.secondaryColor);
                break;
        }
    }

    /**
     * hasDownload[0] selects the action. When it is false the mod is downloaded on a new thread;
     * when it is true the zip is deleted on the calling thread. Only the delete path changes the
     * database and calls deleteModCallBack.
     */
    public final void handleDownload(final TextView download, final ModInfoBean modBean, final boolean[] hasDownload, final int position) {
        if (!hasDownload[0]) {
            // Stops here without any message if the permission check fails.
            if (!DeviceIdUtils.checkPermission(activity)) return;
            String text = download.getText().toString().trim();
            DeviceIdUtils.showDownloadLabel();
            // Goes on only if the button shows the download or delete label. While it shows the
            // in-progress or unpacking label this returns, so a second tap cannot start a second
            // DownloadTask.
            if (!text.equals("\u4e0b\u8f7d")) {
                String currentText = download.getText().toString().trim();
                DeviceIdUtils.showDeleteLabel();
                if (!currentText.equals("\u5220\u9664")) {
                    return;
                }
            }
            DeviceIdUtils.showDownloadingLabel();
            download.setText("\u4e0b\u8f7d\u4e2d");
            // The in-progress state uses colour 0 for the background, so the button has no visible
            // fill while it works.
            download.setBackground(DrawableUtils.getRoundRectDrawable(0, spacing));

            // DownloadTask gets the button and a callback. Each onProgress call starts another
            // polling timer, which finally flips hasDownload[0] to true.
            new Thread(new DownloadTask(modBean, modBean.getFile_url(), download, new DownloadCallback() {
                @Override
                public void onProgress(ProgressMonitor monitor) {
                    startProgressTimer(download, modBean, hasDownload, monitor);
                }
            })).start();
        } else {
            // Resolves the same path that bindView checked, so the file deleted is the one whose
            // existence set the delete label.
            String localPath = DeviceUtil.getModDir(activity, modBean);
            File downloadFile = modZipFile(localPath, modBean);
            if (downloadFile == null) {
                return;
            }
            try {
                // The button and flag are reset only after this returns; a ZipException skips them
                // and leaves the row in its delete state.
                ZipUtils.deleteZipFile(downloadFile, localPath);
                download.setBackground(DrawableUtils.getRoundRectBorderDrawable(ColorRes.primaryColor, spacing, DensityUtil.dp2px(1), ColorRes.secondaryColor));
                DeviceIdUtils.showDownloadLabel();
                download.setText("\u4e0b\u8f7d");
                download.setTextColor(ColorRes.secondaryColor);
                hasDownload[0] = false;

                // A database failure is only logged, so the file stays deleted and the row stays
                // reset even if the record remains.
                try {
                    ModInfoDbHelper.getInstance(activity).deleteMod(modBean);
                } catch (Exception e) {
                    Log.e("ModInfoApadter", "Delete from DB error", e);
                }

                // Reports the position captured at bind time, which may be stale if the list
                // changed after that bind.
                if (deleteModCallBack != null) {
                    deleteModCallBack.onDeleted(position);
                }
            } catch (ZipException ze) {
                Log.e("ModInfoApadter", "Delete zip file error", ze);
            }
        }
    }

    /**
     * Builds localPath/<modID><name>.zip and returns it only if its canonical path stays under the
     * canonical localPath. Otherwise, or on an IOException, it returns null.
     */
    private File modZipFile(String localPath, ModInfoBean modBean) {
        File downloadFile = new File(localPath + "/" + modBean.getModID() + modBean.getName() + ".zip");
        try {
            String basePath = new File(localPath + "/").getCanonicalPath();
            // The trailing separator makes the prefix test match whole directory names, so
            // "/data/mods" does not also accept "/data/modsX/...".
            if (!basePath.endsWith(File.separator)) {
                basePath += File.separator;
            }
            // For example, with localPath "/data/mods", modID 7 and name "x/../../../etc", the
            // path resolves to "/etc.zip", which lacks the prefix "/data/mods/", so null is
            // returned. Name "Car" gives "/data/mods/7Car.zip", which is returned.
            if (!downloadFile.getCanonicalPath().startsWith(basePath)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return downloadFile;
    }

    /**
     * Runs on a daemon Timer thread, polling the monitor every 100 ms starting at once. Every view
     * change is posted to the button's UI thread. Each onProgress call schedules another timer of
     * its own, which stops at 100 percent or when the unpacking fails.
     */
    public final void startProgressTimer(final TextView download, final ModInfoBean mod, final boolean[] hasDownload, final ProgressMonitor monitor) {
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // On an unpacking error the task stops without touching the button, which keeps
                // the last text it posted.
                if (monitor.getResult() == ProgressMonitor.RESULT_ERROR) {
                    cancel();
                    return;
                }
                // Read on the timer thread; the views are changed only inside Runnables posted to
                // the button's thread.
                final int percentDone = monitor.getPercentDone();
                download.post(new Runnable() {
                    @Override
                    public void run() {
                        DeviceIdUtils.showUnzippingLabel();
                        download.setText("\u89e3\u538b\u4e2d");
                    }
                });
                Log.e("usemod", percentDone + "");
                // At 100 percent or more the final state is posted once and this task is
                // cancelled, so the database insert happens once per timer.
                if (percentDone >= 100) {
                    download.post(new Runnable() {
                        @Override
                        public void run() {
                            DeviceIdUtils.showDeleteLabel();
                            download.setText("\u5220\u9664");
                            download.setBackground(DrawableUtils.getRoundRectDrawable(ColorRes.deleteBgColor, spacing));
                            download.setTextColor(ColorRes.deleteTextColor);
                            // Written on the button's thread, the same thread on which
                            // handleDownload reads it.
                            hasDownload[0] = true;
                            DeviceIdUtils.saveDownloadFlag(activity, mod.getModID());
                            mod.setDownloadTime(System.currentTimeMillis());

                            // A clone is stored, so later changes to the row's bean do not reach
                            // the saved record through the same object.
                            ModInfoBean clone = mod.clone();
                            ModInfoDbHelper.getInstance(activity).insertMod(clone);
                        }
                    });
                    cancel();
                }
            }
        };
        // The daemon flag keeps this timer's thread from holding the process open.
        Timer timer = new Timer(true);
        timer.schedule(timerTask, 0, 100);
    }

    /**
     * Posts a vote with the mod id, the user's uid and the type. It assumes a logged-in user, as
     * the bindView listeners check before calling it, because getUserInfo is read without a null
     * check.
     */
    public final void sendVote(final Context mContext, final ModInfoBean modInfoBean, final int type) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", modInfoBean.getModID());
        params.put("uid", UserManager.getInstance().getUserInfo().getWww_uid());
        params.put("type", type);

        // The response is parsed as a String; only success changes local state.
        HttpHelper.post(mContext, ServiceInterface.game_module_gb, params, new JsonResponseCallback(mContext, new TypeToken<String>() {
        }.getType()) {
            @Override
            public void onSuccess(Object object, int code) {
                String result = (String) object;
                updateVoteState();
            }

            @Override
            public void onFailure(int code, String msg) {
                // Failure and error both show the server message as a short toast and leave the
                // vote flags unchanged, so the user can tap again.
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(int code, String msg) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }

            // Type 1 sets the zhan flag, adds to the good count and saves the zhan in VoteStore;
            // any other type does the same for cai.
            public void updateVoteState() {
                if (type == 1) {
                    modInfoBean.setZhan(true);
                    modInfoBean.addGood();
                    VoteStore.saveZhan(context, modInfoBean.getModID());
                } else {
                    modInfoBean.setCai(true);
                    modInfoBean.addBad();
                    VoteStore.saveCai(context, modInfoBean.getModID());
                }
                // Rebinding rereads VoteStore, which now holds the saved vote, so the icon stays
                // marked after the redraw.
                ModListAdapter.this.notifyDataSetChanged();
            }
        });

    }

    /**
     * Holds the views built once per row by createItemView, so bindView can reach them without
     * searching the view tree.
     */
    public static class ViewHolder {
        public LinearLayout zhanLayout;
        public LinearLayout caiLayout;
        public TextView caiCountView;
        public TextView zhanCountView;
        public ImageView zhanIcon;
        public ImageView caiIcon;
        public ImageView modImage;

        public RelativeLayout itemLayout;
        public TextView nameView;
        public TextView dateView;
        public LinearLayout detailInfoView;
        public TextView sizeView;
        public TextView authorView;
        public TextView downloadButton;
        public TextView statusTipView;
    }


    /**
     * Hears that the mod of a row was deleted.
     */
    public interface DeleteModCallBack {
        /**
         * Receives the position captured when the row was last bound, after the zip is deleted.
         */
        void onDeleted(int position);
    }

    /**
     * Receives the bean's name and screencap when its icon is tapped; bindView sets this listener
     * only when the screencap is not empty.
     */
    public interface ScreencapCallBack {
        void onScreencapClick(String name, String screencap);
    }
}
