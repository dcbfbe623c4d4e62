/*
 * Builds a full-screen form for publishing a mod and runs its upload. The form has a name field,
 * optional description and tag rows switched on by the flags in ModPanelView.modConfig, a file
 * picker, a horizontal photo list and a read-only uploader field. A valid submit opens a
 * non-cancelable dialog and starts a chain in which each stage starts the next only on success:
 * token fetch, parallel per-photo uploads joined by a CountDownLatch, zipping the chosen files, a
 * COS upload of the archive, then a form POST. Background stages report back through UploadHandler
 * message codes, so that handler decides whether the chain continues or stops. Stages pass data to
 * later ones through shared public fields such as accessToken, photoMap, picUrls,
 * invalidPhotoIndexes, tmpUrl, fileSize and filePath.
 */
package jalvino;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bz.moddownload.plugin.speedtool.downloadmod.bean.ChooseModFileBean;
import com.bz.archivedownload.plugin.speedtool.downloadmod.bean.ModPhotoBean;
import com.bz.archivedownload.plugin.speedtool.downloadmod.bean.ModTagBean;
import com.bz.moddownload.plugin.speedtool.http.utils.ServiceInterface;
import com.bz.moddownload.plugin.speedtool.oss.ALiYunTokenBean;
import com.bz.moddownload.plugin.speedtool.oss.AccessTokenBean;
import com.bz.moddownload.plugin.speedtool.oss.OSSUploadRunable;
import com.bz.moddownload.plugin.speedtool.oss.TencentCloudTokenBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.cos.xml.transfer.TransferState;
import com.tencent.cos.xml.transfer.TransferStateListener;
import com.tencent.qcloud.core.auth.BaseCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;

import fenvero.ImageCompressor;
import fenvero.StreamSource;
import ixdatec.TaskExecutor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;

/**
 * A RelativeLayout that adds itself to parentView when constructed and removes itself when the
 * back title is tapped or the success popup is closed; backCallback is notified in both cases.
 */
public class ModUploadView extends RelativeLayout {

    public RelativeLayout parentView;
    /**
     * Base spacing unit of 10dp in pixels; most margins, paddings and corner radii below are 1, 2
     * or 4 times this value.
     */
    public int spacing = DensityUtil.dp2px(10);

    public PopupView popupView;

    /**
     * Receives the numbered messages from the upload stages; it is created in initPhotos, so it
     * binds to the looper of the thread that runs the constructor.
     */
    public UploadHandler handler;

    /**
     * Progress dialog whose content is popupView; it is shown on submit and dismissed by every
     * failure path, while on success it stays open to show the success state.
     */
    public Dialog uploadDialog;

    /**
     * Photos ready to upload, keyed 0..n-1 in list order; getImageFile rebuilds it on each submit,
     * and the TreeMap keeps iteration in ascending key order.
     */
    public TreeMap<Integer, ModPhotoBean> photoMap;

    public TextView chooseFileButton, modPathText;
    public TextView sureButton;
    public EditText modNameEdit, modContentEdit, uploaderEdit;
    public TagFlexBox tagFlexBox;
    public RecyclerView photoRecycler;
    public PhotoAdapter photoAdapter;
    public Activity activity;
    /**
     * The current file selection; onChoose replaces its contents, and zipPhotos packs it into the
     * archive.
     */
    public List<ChooseModFileBean> chosenFiles = new ArrayList<>();
    public List<ModTagBean> tags = new ArrayList<>();
    public List<ModPhotoBean> photos = new ArrayList<>();
    public List<TagItemView> tagViews = new ArrayList<>();
    public String modName;
    public String modDesc;
    public String tagIds;
    public String uploaderName;
    /**
     * COS object key of the uploaded archive, set in uploadToTencent and sent as tmp_url.
     */
    public String tmpUrl;
    /**
     * True when the chosen files come from more than one parent directory; submitModule then sends
     * the config detail JSON as file_url instead of filePath.
     */
    public boolean useFileUrl;
    /**
     * Image URLs collected from case 2 messages, joined with commas in submitModule.
     */
    public List<String> picUrls = new ArrayList<String>();
    /**
     * Positions reported through case 6 messages; if any are present when case 5 arrives, those
     * photos are removed and zipping does not start.
     */
    public List<Integer> invalidPhotoIndexes = new ArrayList<>();
    /**
     * Debounce flag: a tap on the submit button sets it to false for one second, so a second tap
     * within that second is ignored.
     */
    public boolean canSubmit = true;
    public BackCallback backCallback;

    public interface BackCallback {
        void onBack();
    }

    /**
     * 确认上传流程：
     * 获取上传凭证 -> 上传图片到OSS -> 压缩所选文件 -> 上传压缩包到腾讯云 -> 提交表单，并清理本地
     */
    public ModUploadView(Activity context, RelativeLayout parentView, BackCallback backToMainInferface) {
        // initLayout must run before initPhotos because initPhotos attaches the adapter to
        // photoRecycler, which initLayout creates; uploadDialog and photoMap are only read later,
        // when the submit button is tapped.
        super(context);
        this.parentView = parentView;
        this.activity = context;
        backCallback = backToMainInferface;
        initLayout();
        initPopup();
        initPhotos();
        LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The view fills parentView and stays attached until the back title or the popup's close
        // callback removes it.
        parentView.addView(this, param);
    }

    public void initLayout() {
        // A click listener makes this root view clickable, so taps on empty parts of the form are
        // consumed here instead of reaching the views beneath it in parentView.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Leftover compressed images from an earlier session are deleted when the form opens;
        // getImageFile writes into this same directory.
        File localTampFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/7723/imagetamp_local");
        if (localTampFile.exists() && localTampFile.isDirectory()) {
            DeviceUtil.deleteDir(localTampFile);
        }

        setBackgroundDrawable(DrawableUtils.getRoundRectDrawable(ColorRes.mainBg, spacing));

        //标题
        RelativeLayout title = new RelativeLayout(activity);
        // Every child gets its hashCode as an id so that RelativeLayout and ConstraintLayout rules
        // can refer to it.
        title.setId(title.hashCode());
        LayoutParams titleParam = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(44));
        title.setBackgroundDrawable(DrawableUtils.getRoundRectDrawable(ColorRes.mainBg, spacing, 0, spacing, 0));
        addView(title, titleParam);

        TextView tvTitle = new TextView(activity);
        tvTitle.setId(tvTitle.hashCode());
        tvTitle.setTextColor(0xffffffff);
        tvTitle.setTextSize(16);
        tvTitle.setText("上传模组");
        tvTitle.setPadding(DensityUtil.dp2px(14), 0, 0, 0);
        Drawable returnUpload = DrawableUtils.getAssetDrawable(activity, "icon_mod_back.png");
        // setCompoundDrawables draws the drawable at its own bounds, so the bounds must be set
        // first, here to 10x20dp.
        returnUpload.setBounds(0, 0, DensityUtil.dp2px(10), DensityUtil.dp2px(20));
        tvTitle.setCompoundDrawablePadding(spacing);
        tvTitle.setCompoundDrawables(returnUpload, null, null, null);
        tvTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving removes this view from the parent before notifying the callback; any
                // running upload chain is not stopped here.
                parentView.removeView(ModUploadView.this);
                backCallback.onBack();
            }
        });

        LayoutParams tvTitleParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvTitleParam.addRule(CENTER_VERTICAL);
        title.addView(tvTitle, tvTitleParam);

        sureButton = new TextView(activity);
        sureButton.setId(sureButton.hashCode());
        sureButton.setTextSize(14);
        sureButton.setText("确认上传");
        sureButton.setTextColor(0xffffffff);
        sureButton.setGravity(Gravity.CENTER);
        sureButton.setBackgroundDrawable(DrawableUtils.getRoundRectDrawable(0xff0d7d22, spacing * 2));
        // Submit bar, 35dp high and pinned to the bottom with margins of 4 spacing units on each
        // side.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(35));
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.setMargins(spacing * 4, spacing, spacing * 4, spacing);
        addView(sureButton, lp);


        ScrollView scrollView = new ScrollView(activity);
        scrollView.setId(scrollView.hashCode());
        scrollView.setBackgroundColor(ColorRes.pageBg);
        LayoutParams lpScrollView = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The scroll area fills the space between the 44dp title bar and the bottom submit button,
        // so the button stays visible while the form scrolls.
        lpScrollView.addRule(BELOW, title.getId());
        lpScrollView.addRule(ABOVE, sureButton.getId());
        addView(scrollView, lpScrollView);

        ConstraintLayout infoView = new ConstraintLayout(activity);
        infoView.setId(infoView.hashCode());
        infoView.setPadding(0, 0, 0, spacing);
        infoView.setBackgroundColor(ColorRes.pageBg);
        ViewGroup.LayoutParams fl = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        scrollView.addView(infoView, fl);

        //模组名称
        TextView modTvName = new TextView(activity);
        modTvName.setId(modTvName.hashCode());
        modTvName.setText("模组名称");
        modTvName.setTextSize(12);
        modTvName.setTextColor(0xccffffff);
        // Labels are pinned to the parent's left edge, and the inputs are constrained to the right
        // of them.
        ConstraintLayout.LayoutParams modTvNameLp = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        modTvNameLp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        modTvNameLp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        modTvNameLp.leftMargin = spacing;
        modTvNameLp.topMargin = spacing * 2;
        infoView.addView(modTvName, modTvNameLp);

        modNameEdit = new EditText(activity);
        modNameEdit.setId(modNameEdit.hashCode());
        modNameEdit.setTextSize(12);
        modNameEdit.setTextColor(0xffffffff);
        modNameEdit.setHint("不少于2个字");
        modNameEdit.setGravity(Gravity.CENTER_VERTICAL);
        modNameEdit.setPadding(spacing, 0, spacing, 0);
        modNameEdit.setSingleLine();
        modNameEdit.setHintTextColor(0x4dffffff);
        modNameEdit.setBackgroundDrawable(DrawableUtils.getRoundRectDrawable(ColorRes.inputBg, spacing));
        // Width 0 means match-constraints in ConstraintLayout, so the field stretches from the
        // label's right edge to the parent's right edge.
        ConstraintLayout.LayoutParams modNameEditLp = new ConstraintLayout.LayoutParams(0,
                DensityUtil.dp2px(35));
        modNameEditLp.topToTop = modTvName.getId();
        modNameEditLp.leftMargin = spacing;
        modNameEditLp.leftToRight = modTvName.getId();
        modNameEditLp.rightMargin = spacing;
        // Constraining both the top and the bottom to the label centres the 35dp field vertically
        // on the label.
        modNameEditLp.bottomToBottom = modTvName.getId();
        modNameEditLp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        infoView.addView(modNameEdit, modNameEditLp);

        // Holds the optional description and tag rows; when both flags are off it stays empty, and
        // the choose-file button sits right under the name field.
        LinearLayout tagView = new LinearLayout(activity);
        tagView.setId(tagView.hashCode());
        tagView.setOrientation(LinearLayout.VERTICAL);
        ConstraintLayout.LayoutParams tagViewLp = new ConstraintLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tagViewLp.topToBottom = modNameEdit.getId();
        infoView.addView(tagView, tagViewLp);

        // modContentEdit is created only when desc_status is 1, and the submit handler reads it
        // only under the same check, so the two conditions must stay in step.
        if (ModPanelView.modConfig.getDetail().getDesc_status() == 1) {
            //描述字数不因该超过500个字。
            LinearLayout linearLayout = new LinearLayout(activity);
            linearLayout.setId(linearLayout.hashCode());
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setGravity(Gravity.TOP);
            LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tagView.addView(linearLayout, viewParams);

            //模组描述
            TextView modTvContent = new TextView(activity);
            modTvContent.setId(modTvContent.hashCode());
            modTvContent.setText("模组描述");
            modTvContent.setTextSize(12);
            modTvContent.setIncludeFontPadding(false);
            modTvContent.setTextColor(0xccffffff);
            LinearLayout.LayoutParams modTvContentLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            modTvContentLp.leftMargin = spacing;
            modTvContentLp.topMargin = spacing * 2;
            linearLayout.addView(modTvContent, modTvContentLp);

            modContentEdit = new EditText(activity);
            modContentEdit.setId(modContentEdit.hashCode());
            modContentEdit.setTextSize(12);
            modContentEdit.setTextColor(0xffffffff);
            modContentEdit.setHint("详细地描述一下模组，会更具吸引力！\n不超过500个字");
            modContentEdit.setGravity(Gravity.TOP);
            modContentEdit.setPadding(spacing, spacing, spacing, spacing);
            modContentEdit.setHintTextColor(0x4dffffff);
            modContentEdit.setBackgroundDrawable(DrawableUtils.getRoundRectDrawable(ColorRes.inputBg, spacing));
            LinearLayout.LayoutParams modContentEditLp = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            modContentEditLp.leftMargin = spacing;
            modContentEditLp.rightMargin = spacing;
            modContentEditLp.topMargin = spacing * 2;
            linearLayout.addView(modContentEdit, modContentEditLp);
        }

        // The tag row and tagFlexBox exist only when tag_status is 1; addTagViews needs
        // tagFlexBox, so it is called only inside this branch.
        if (ModPanelView.modConfig.getDetail().getTag_status() == 1) {
            LinearLayout linearLayout = new LinearLayout(activity);
            linearLayout.setId(linearLayout.hashCode());
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setPadding(0, spacing * 2, 0, 0);
            linearLayout.setGravity(Gravity.TOP);
            // -1 is MATCH_PARENT; below, -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
            LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(-1, LinearLayout.LayoutParams.WRAP_CONTENT);
            tagView.addView(linearLayout, viewParams);

            //标签选择
            TextView tvTag = new TextView(activity);
            tvTag.setId(tvTag.hashCode());
            tvTag.setText("分类标签");
            tvTag.setTextSize(12);
            tvTag.setTextColor(0xccffffff);
            tvTag.setIncludeFontPadding(false);
            LinearLayout.LayoutParams tagTvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tagTvParams.leftMargin = spacing;
            linearLayout.addView(tvTag, tagTvParams);

            tagFlexBox = new TagFlexBox(activity);
            tagFlexBox.setId(tagFlexBox.hashCode());
            tagFlexBox.setFlexWrap(1);
            LinearLayout.LayoutParams tagLp = new LinearLayout.LayoutParams(-1, -2);
            tagLp.leftMargin = spacing;
            tagLp.rightMargin = spacing;
            linearLayout.addView(tagFlexBox, tagLp);
            addTagViews();
        }

        //选择文件按钮
        chooseFileButton = new TextView(activity);
        chooseFileButton.setId(chooseFileButton.hashCode());
        chooseFileButton.setText("选择文件");
        chooseFileButton.setTextSize(12);
        chooseFileButton.setTextColor(0xffffffff);
        chooseFileButton.setGravity(Gravity.CENTER);
        chooseFileButton.setBackgroundDrawable(DrawableUtils.getRoundRectDrawable(0xff0d7d22, DensityUtil.dp2px(7)));
        ConstraintLayout.LayoutParams chooseFileButtonLp = new ConstraintLayout.LayoutParams(DensityUtil.dp2px(100),
                DensityUtil.dp2px(30));
        chooseFileButtonLp.topToBottom = tagView.getId();
        chooseFileButtonLp.leftToLeft = modNameEdit.getId();
        // The top margin is one spacing unit when the tag row is shown, because that row already
        // has top padding of 2 spacing units, and two units otherwise.
        if (ModPanelView.modConfig.getDetail().getTag_status() == 1) {
            chooseFileButtonLp.topMargin = spacing;
        } else {
            chooseFileButtonLp.topMargin = spacing * 2;
        }
        infoView.addView(chooseFileButton, chooseFileButtonLp);

        TextView modPathTitle = new TextView(activity);
        modPathTitle.setId(modPathTitle.hashCode());
        modPathTitle.setText("模组路径");
        modPathTitle.setTextSize(12);
        modPathTitle.setTextColor(0xccffffff);
        ConstraintLayout.LayoutParams modPathTitleLp = new ConstraintLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        modPathTitleLp.topToTop = chooseFileButton.getId();
        modPathTitleLp.bottomToBottom = chooseFileButton.getId();
        modPathTitleLp.leftMargin = spacing;
        modPathTitleLp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        infoView.addView(modPathTitle, modPathTitleLp);

        modPathText = new TextView(activity);
        modPathText.setId(modPathText.hashCode());
        modPathText.setText("");
        modPathText.setTextSize(10);
        modPathText.setTextColor(0xb3ffffff);
        modPathText.setMaxLines(2);
        modPathText.setEllipsize(TextUtils.TruncateAt.END);
        // This text spans from the button to the right edge and holds the ';'-joined paths, so it
        // is capped at two lines and cut with an ellipsis.
        ConstraintLayout.LayoutParams modPathTextLp = new ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        modPathTextLp.topToTop = chooseFileButton.getId();
        modPathTextLp.bottomToBottom = chooseFileButton.getId();
        modPathTextLp.leftMargin = spacing / 2;
        modPathTextLp.leftToRight = chooseFileButton.getId();
        modPathTextLp.rightMargin = spacing;
        modPathTextLp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        infoView.addView(modPathText, modPathTextLp);

        //recyclerView
        photoRecycler = new RecyclerView(activity);
        photoRecycler.setId(photoRecycler.hashCode());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        // Photos scroll horizontally in a single row.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        photoRecycler.setLayoutManager(linearLayoutManager);
        ConstraintLayout.LayoutParams photoRecyclerLp = new ConstraintLayout.LayoutParams(
                0, LayoutParams.WRAP_CONTENT);
        photoRecyclerLp.topMargin = spacing * 2;
        photoRecyclerLp.topToBottom = chooseFileButton.getId();
        photoRecyclerLp.leftToLeft = chooseFileButton.getId();
        photoRecyclerLp.rightMargin = spacing;
        photoRecyclerLp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        infoView.addView(photoRecycler, photoRecyclerLp);

        TextView modChoosePhotoTitle = new TextView(activity);
        modChoosePhotoTitle.setId(modChoosePhotoTitle.hashCode());
        modChoosePhotoTitle.setText("上传照片");
        modChoosePhotoTitle.setTextSize(12);
        modChoosePhotoTitle.setTextColor(0xccffffff);
        ConstraintLayout.LayoutParams modChoosePhotoTitleLp = new ConstraintLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Constraining to both edges of the recycler centres the label vertically on the photo
        // row.
        modChoosePhotoTitleLp.topToTop = photoRecycler.getId();
        modChoosePhotoTitleLp.leftMargin = spacing;
        modChoosePhotoTitleLp.bottomToBottom = photoRecycler.getId();
        modChoosePhotoTitleLp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        infoView.addView(modChoosePhotoTitle, modChoosePhotoTitleLp);

        TextView modChoosePhotoTip = new TextView(activity);
        modChoosePhotoTip.setId(modChoosePhotoTip.hashCode());
        modChoosePhotoTip.setText("支持jpg、png格式，最多5张");
        modChoosePhotoTip.setTextSize(10);
        modChoosePhotoTip.setTextColor(0xb3ffffff);
        modChoosePhotoTip.setIncludeFontPadding(false);
        ConstraintLayout.LayoutParams modChoosePhotoTipLp = new ConstraintLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        modChoosePhotoTipLp.topToBottom = photoRecycler.getId();
        modChoosePhotoTipLp.topMargin = DensityUtil.dp2px(8);
        modChoosePhotoTipLp.leftToLeft = photoRecycler.getId();
        infoView.addView(modChoosePhotoTip, modChoosePhotoTipLp);
        // The tip text set above is replaced by a styled copy in which only the count limit is
        // coloured.
        String text = "支持jpg、png格式，";
        String s = "最多5张";
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text + s);
        //设置指定位置textView的前景色为粉色
        spannableStringBuilder.setSpan(new ForegroundColorSpan(0xffff5c5c), text.length(), (text + s).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        modChoosePhotoTip.setText(spannableStringBuilder);

        uploaderEdit = new EditText(activity);
        uploaderEdit.setId(uploaderEdit.hashCode());
        uploaderEdit.setTextSize(12);
        uploaderEdit.setTextColor(0xffffffff);
        uploaderEdit.setHint("请输入上传者名称");
        uploaderEdit.setGravity(Gravity.CENTER_VERTICAL);
        uploaderEdit.setPadding(spacing, 0, spacing, 0);
        uploaderEdit.setSingleLine();
        // The uploader field is prefilled with the user's nickname and made non-focusable, so it
        // cannot be edited from the keyboard; submit still checks that it is not empty and at most
        // 12 characters.
        uploaderEdit.setText(UserManager.getInstance().getUserInfo().getNickname());
        uploaderEdit.setHintTextColor(0x4dffffff);
        uploaderEdit.setFocusable(false);
        uploaderEdit.setFocusableInTouchMode(false);
        uploaderEdit.setBackgroundDrawable(DrawableUtils.getRoundRectDrawable(ColorRes.inputBg, spacing));
        ConstraintLayout.LayoutParams uploaderEditLp = new ConstraintLayout.LayoutParams(0,
                DensityUtil.dp2px(35));
        uploaderEditLp.topMargin = spacing * 2;
        uploaderEditLp.topToBottom = modChoosePhotoTip.getId();
        uploaderEditLp.leftToLeft = modChoosePhotoTip.getId();
        uploaderEditLp.rightMargin = spacing;
        uploaderEditLp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        infoView.addView(uploaderEdit, uploaderEditLp);

        TextView uploaderTitle = new TextView(activity);
        uploaderTitle.setId(uploaderTitle.hashCode());
        uploaderTitle.setText("上传者");
        uploaderTitle.setTextSize(12);
        uploaderTitle.setTextColor(0xccffffff);
        ConstraintLayout.LayoutParams uploaderTitleLp = new ConstraintLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        uploaderTitleLp.topToTop = uploaderEdit.getId();
        uploaderTitleLp.leftMargin = spacing;
        uploaderTitleLp.bottomToBottom = uploaderEdit.getId();
        uploaderTitleLp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        infoView.addView(uploaderTitle, uploaderTitleLp);

        chooseFileButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without storage permission the tap does nothing; the chooser is opened only when
                // DeviceUtil reports that permission is granted.
                boolean hasPermission = DeviceUtil.hasStoragePermission(activity);
                if (hasPermission) {
                    // The current list is passed to the chooser, and the callback replaces its
                    // contents with the new selection.
                    new ModChooseView(activity, ModUploadView.this, chosenFiles, new ModChooseView.ChooseCallback() {
                        @Override
                        public void onChoose(List<ChooseModFileBean> beanList) {
                            // 记录所选文件，所选文件分布在多个目录时改用 file_url 提交
                            chosenFiles.clear();
                            chosenFiles.addAll(beanList);
                            // useFileUrl is reset on every choice, so it only reflects the latest
                            // selection.
                            useFileUrl = false;
                            Set<String> paths = new HashSet<>();
                            String p = "";
                            for (ChooseModFileBean bean : beanList) {
                                // Each display path is followed by ';', so two files give "a;b;"
                                // with a trailing separator.
                                p += bean.getShowPath() + ";";
                                try {
                                    File file = new File(bean.getPath());
                                    // filePath is overwritten on each pass, so it ends up as the
                                    // parent directory of the last file whose parent could be
                                    // resolved.
                                    filePath = file.getParentFile().getAbsolutePath();
                                    paths.add(file.getParentFile().getAbsolutePath());
                                } catch (Exception e) {
                                }
                            }
                            // For example, files in /sdcard/x and /sdcard/y give two distinct
                            // parents, so useFileUrl becomes true; files that share one directory
                            // keep it false.
                            if (paths.size() > 1) {
                                useFileUrl = true;
                            }
                            modPathText.setText(p);
                        }
                    });
                }
            }
        });

        sureButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!canSubmit) {
                    return;
                }
                canSubmit = false;
                // The timer re-enables submitting after 1000 ms whether or not the checks below
                // pass, so a failed check never locks the button.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        canSubmit = true;
                    }
                }, 1000);
                modName = modNameEdit.getText().toString().trim();
                // tagIds is reset on each attempt so that tags from an earlier tap are not
                // appended again.
                tagIds = "";
                uploaderName = uploaderEdit.getText().toString().trim();
                // The checks run in a fixed order: name, description, tags, files, photos,
                // uploader; the first failure shows a toast and stops, and the dialog has not been
                // shown yet.
                if (TextUtils.isEmpty(modName)) {
                    Toast.makeText(activity, "请输入模组名称", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (modName.length() < 2) {
                    Toast.makeText(activity, "模组名称不少于两个字", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (ModPanelView.modConfig.getDetail().getDesc_status() == 1) {
                    modDesc = modContentEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(modDesc)) {
                        Toast.makeText(activity, "请输入模组描述", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Lengths over 500 are rejected, so an accepted description has at most
                    // 500 characters.
                    if (modDesc.length() > 500) {
                        Toast.makeText(activity, "模组描述不多于500字", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                if (ModPanelView.modConfig.getDetail().getTag_status() == 1) {
                    // Selected tag ids are joined with a trailing comma; for example, tags 3 and 7
                    // give "3,7,".
                    for (TagItemView linearMod : tagViews) {
                        if (linearMod.getModTagBean().isChoose()) {
                            tagIds += linearMod.getModTagBean().getId() + ",";
                        }
                    }
                    if (TextUtils.isEmpty(tagIds)) {
                        Toast.makeText(activity, "至少选择一个标签", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The trailing comma is cut off, so "3,7," becomes "3,7"; the empty check
                    // above makes sure the string has at least one character to remove.
                    tagIds = tagIds.substring(0, tagIds.length() - 1);
                }

                if (chosenFiles.size() == 0) {
                    Toast.makeText(activity, "请选择要上传的文件", Toast.LENGTH_SHORT).show();
                    return;
                }

                // getImageFile must run before the size check because it rebuilds photoMap from
                // the current photo list; photos whose files could not be prepared are missing
                // from the map.
                getImageFile();
                if (photoMap.size() == 0) {
                    Toast.makeText(activity, "请至少选择一张图片", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(uploaderName)) {
                    Toast.makeText(activity, "请输入上传者名称", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The limit counts Java chars, so a 12-character Chinese name passes and a
                // 13-character one fails.
                if (uploaderName.length() > 12) {
                    Toast.makeText(activity, "上传者名称最长12个字", Toast.LENGTH_SHORT).show();
                    return;
                }
                // picUrls is cleared here and again when the token arrives, so URLs from an
                // earlier failed attempt are not sent.
                picUrls.clear();
                // 弹框：显示上传进度
                uploadDialog.show();
                //上传图片到OSS
                requestUploadToken();
            }
        });
    }

    /**
     * Builds one TagItemView per tag, adds each to tagFlexBox and tagViews, and clears every tag's
     * choice flag first, so the form always opens with no tags selected.
     */
    public void addTagViews() {
        // Tags are copied from the panel's config only once, on the first call.
        if (tags.size() == 0) {
            tags.addAll(ModPanelView.modConfig.getTags());
        }

        for (ModTagBean tag : tags) {
            tag.setChoose(false);
            TagItemView tvLinear = new TagItemView(activity, tag);
            tvLinear.setId(tvLinear.hashCode());
            tagFlexBox.addView(tvLinear);
            tagViews.add(tvLinear);
            tvLinear.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a tag flips the shared ModTagBean's flag, which the submit handler
                    // reads through tagViews, and then redraws the check icon.
                    tag.setChoose(!tag.isChoose());
                    tvLinear.refreshCheckIcon();
                }
            });
        }
    }

    /**
     * Resets photoMap and the handler, and starts the photo list with a single type 2 entry;
     * getImageFile skips type 2 entries, and the case 5 cleanup keeps one at the end of the list.
     */
    public void initPhotos() {
        photoMap = new TreeMap<>();
        // The handler holds the Activity only through a WeakReference; messages that arrive after
        // it has been collected are dropped.
        handler = new UploadHandler(activity);
        photos.clear();
        photos.add(new ModPhotoBean(2));
        photoAdapter = new PhotoAdapter(photos, activity, parentView, new PhotoAdapter.Listener() {
            @Override
            public void onItemClick(int postion) {
            }
        });
        photoRecycler.setAdapter(photoAdapter);
    }

    //把所选图片压缩到本地缓存目录，生成待上传的图片列表
    public void getImageFile() {
        try {
            // photoMap is cleared first, so each submit works only on the photos currently in the
            // list.
            photoMap.clear();
            for (int i = 0; i < photos.size(); i++) {
                final ModPhotoBean bean = photos.get(i);
                if (bean.getType() == 2) {
                    continue;
                }
                // Each photo has its own try block, so an exception on one photo skips only that
                // photo and the rest are still processed.
                try {
                String localPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/7723/imagetamp_local/";
                // The file name comes from the current millisecond and the photo index; the
                // directory is the one cleared on open and after submit.
                String localImageTampPath = localPath + System.currentTimeMillis() + "_" + i + ".png";
                File tagImg = new File(localImageTampPath);
                if (!tagImg.exists()) {
                    File parentFile = tagImg.getParentFile();
                    // The parent directory is created on demand because initLayout and a
                    // successful submit both delete it.
                    if (parentFile.exists() || parentFile.mkdirs()) {
                        try {
                            tagImg.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                File tmpCompressFile = null;
                try {
                    // The StreamSource reopens the photo's content URI through the ContentResolver
                    // each time open is called, and the result is written into tagImg.
                    tmpCompressFile = new ImageCompressor(new StreamSource() {
                        @Override
                        protected InputStream open() throws FileNotFoundException {
                            return activity.getContentResolver().openInputStream(bean.getUri());
                        }
                    }, tagImg, true).compress();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                ModPhotoBean bean1 = new ModPhotoBean(1, bean.getUri());

                // canUseFile is set only when compression produced a file; the fallbacks below
                // leave it false.
                if (tmpCompressFile != null) {
                    bean1.setCanUseFile(true);
                }
                // If compression failed or returned null, the file is resolved from the URI; if
                // that also fails, the bean's stored image path is used.
                if (tmpCompressFile == null) {
                    tmpCompressFile = getFileFromUri(bean.getUri());
                }

                if (tmpCompressFile == null) {
                    tmpCompressFile = new File(bean.getImagePath());
                }

                bean1.setFile(tmpCompressFile);
                // The key is the current map size, so keys stay 0..n-1 with no gaps even when a
                // photo is skipped; for example, photos [A, B, placeholder] give 0 to A and 1 to
                // B.
                bean1.setPostion(photoMap.size());
                photoMap.put(photoMap.size(), bean1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves a photo URI to a filesystem File: file URIs are matched against MediaStore by their
     * decoded path, content URIs are queried for the DATA column, and any other scheme returns
     * null.
     */
    public File getFileFromUri(Uri uri) {
        String path = null;
        if ("file".equals(uri.getScheme())) {
            path = uri.getEncodedPath();
            if (path != null) {
                // The decoded path is used as the selection argument, so it must match the DATA
                // column exactly, with percent escapes resolved.
                path = Uri.decode(path);
                ContentResolver cr = activity.getContentResolver();
                StringBuffer buff = new StringBuffer();
                buff.append("(")
                        .append(MediaStore.Images.ImageColumns.DATA)
                        .append("=")
                        .append("?")
                        .append(")");
                Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{BaseColumns._ID, MediaStore.Images.ImageColumns.DATA}, buff.toString(), new String[]{path}, null);
                int index = 0;
                // If several rows match, the last row's id and DATA value win; with no rows, path
                // keeps the decoded value.
                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                    index = cur.getColumnIndex(BaseColumns._ID);
                    index = cur.getInt(index);
                    int dataIdx = cur.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    path = cur.getString(dataIdx);
                }
                cur.close();
                // The content URI built from the row id is only logged; the method still returns a
                // File built from path.
                if (index != 0) {
                    Uri u = Uri.parse("content://media/external/images/media/" + index);
                    System.out.println("temp uri is :" + u);
                }
            }
            if (path != null) {
                return new File(path);
            }
        } else if ("content".equals(uri.getScheme())) {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = activity.getContentResolver().query(uri, proj, null, null, null);
            // Only the first row is read; if the query returns no rows, path stays null and the
            // method returns null.
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                path = cursor.getString(columnIndex);
            }
            cursor.close();
            return path != null ? new File(path) : null;
        }
        return null;
    }

    /**
     * Filled by requestUploadToken; getPic_cts is used for the image uploads, and getPkg_cts for
     * the zip upload and CosCredentialProvider.
     */
    public AccessTokenBean accessToken;
    public String filePath;//模组路径
    /**
     * Byte length of temp.zip, measured just before its upload and sent as size.
     */
    public long fileSize;//文件大小

    /**
     * 获取上传凭证
     */
    public final void requestUploadToken() {
        // Both failure callbacks show the server's message and dismiss the dialog, which ends the
        // chain; only onSuccess moves on.
        JsonCallback2.fetchToken(activity, new JsonCallback2.TokenCallback() {
            @Override
            public void onFail(int responseBean, String errorMsg) {
                Toast.makeText(activity, errorMsg, Toast.LENGTH_LONG).show();
                uploadDialog.dismiss();
            }

            @Override
            public void onNetError(int code, String errorMsg) {
                Toast.makeText(activity, errorMsg, Toast.LENGTH_LONG).show();
                uploadDialog.dismiss();
            }

            @Override
            public void onSuccess(AccessTokenBean response) {
                // The token must be stored before any later stage runs, because the COS upload and
                // the credential provider both read this field.
                accessToken = response;
                picUrls.clear();
                invalidPhotoIndexes.clear();
                uploadToAliyun(accessToken.getPic_cts());
            }
        });
    }


    /**
     * Runs on a background thread so that the latch wait does not block the UI thread.
     */
    public final void uploadToAliyun(ALiYunTokenBean aLiYunTokenBean) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The latch count equals the number of photos, and each OSSUploadRunable
                    // receives the latch; await returns only once the count reaches zero, so every
                    // runnable must count it down. With an empty map, await returns at once.
                    CountDownLatch cd = new CountDownLatch(photoMap.size());
                    for (int i = 0; i < photoMap.size(); i++) {
                        // Each runnable gets the index i, which is a photoMap key because keys run
                        // 0..n-1, together with the shared map and the handler it reports through.
                        TaskExecutor.getInstance().executor.submit(new OSSUploadRunable(activity, cd, i, aLiYunTokenBean, photoMap, handler));
                    }
                    cd.await();
                    // Message 5 is sent once all photo uploads are done; the handler decides from
                    // invalidPhotoIndexes whether zipping starts.
                    handler.sendEmptyMessage(5);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    uploadDialog.dismiss();
                }
            }
        });
    }

    //打包所选文件
    public void zipPhotos() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // ZipModTask.run is called directly, so zipping runs on this executor thread; the
                // output path must match srcPath in uploadToTencent.
                new ZipModTask(chosenFiles, DeviceUtil.getCacheDirPath(activity) + "/temp.zip", new ZipCallback() {

                    @Override
                    public void onZipped(int zipStatue) {
                        // Status 1 goes on to the COS upload using the package token; any other
                        // status dismisses the dialog on the UI thread and shows a retry toast.
                        if (zipStatue == 1) {
                            uploadToTencent(accessToken.getPkg_cts());
                        } else {
                            activity.runOnUiThread(() -> {
                                uploadDialog.dismiss();
                                Toast.makeText(activity, "异常，请重试", Toast.LENGTH_SHORT).show();
                            });
                        }
                    }
                }).run();
            }
        });
    }

    /**
     * Receives the zip result code; only 1 is treated as success by zipPhotos.
     */
    public interface ZipCallback {
        void onZipped(int zipStatue);
    }

    //上传压缩包到腾讯云COS
    public final void uploadToTencent(TencentCloudTokenBean tencentCloudTokenBean) {
        // A new COS service and TransferManager are built for each upload, using the region from
        // the package token and credentials from CosCredentialProvider.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String region = tencentCloudTokenBean.getRegion();

                QCloudCredentialProvider myCredentialProvider = new CosCredentialProvider();
                CosXmlServiceConfig serviceConfig = new CosXmlServiceConfig.Builder()
                        .setRegion(region)
                        .setDebuggable(true)
                        .isHttps(true)
                        .builder();
                CosXmlService cosXmlService = new CosXmlService(activity, serviceConfig, myCredentialProvider);
                TransferConfig transferConfig = new TransferConfig.Builder().build();
                TransferManager transferManager = new TransferManager(cosXmlService, transferConfig);

                String bucket = tencentCloudTokenBean.getBucket();
                // The object key is the token's temp directory, followed by the current millis,
                // the device id and ".zip"; the same key is stored in tmpUrl and sent to the
                // server as tmp_url.
                final String cosPath = tencentCloudTokenBean.getTmp_dir() + System.currentTimeMillis() + ModPanelView.deviceId + ".zip";
                String srcPath = DeviceUtil.getCacheDirPath(activity) + "/temp.zip";
                final File file = new File(srcPath);
                // The size is read from the local archive before the transfer starts, so
                // submitModule sends the zip's length.
                fileSize = file.length();
                tmpUrl = cosPath;
                // 上传对象
                String uploadId = null; //若存在初始化分片上传的 UploadId，则赋值给 uploadId
                // A null uploadId makes the TransferManager start a new upload instead of resuming
                // an existing multipart upload.
                COSXMLUploadTask cosxmlUploadTask = transferManager.upload(bucket, cosPath, srcPath, uploadId);
                cosxmlUploadTask.setCosXmlProgressListener(new CosXmlProgressListener() {
                    @Override
                    public void onProgress(long complete, long target) {
                        Log.e("asdasd", complete + "|||" + target);
                    }
                });
                // Success sends message 8, which leads to submitModule; failure logs whichever
                // exception is non-null and sends message 7, which shows a retry toast and
                // dismisses the dialog.
                cosxmlUploadTask.setCosXmlResultListener(new CosXmlResultListener() {
                    @Override
                    public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                        COSXMLUploadTask.COSXMLUploadTaskResult cosxmlTaskResult = (COSXMLUploadTask.COSXMLUploadTaskResult) result;
                        handler.sendEmptyMessage(8);
                    }

                    @Override
                    public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                        if (clientException != null) {
                            clientException.printStackTrace();
                        } else {
                            serviceException.printStackTrace();
                        }
                        handler.sendEmptyMessage(7);
                    }
                });
                // 设置任务状态回调, 可以查看任务过程
                cosxmlUploadTask.setTransferStateListener(new TransferStateListener() {
                    @Override
                    public void onStateChanged(TransferState state) {
                    }
                });
            }
        });
    }

    /**
     * 腾讯云密钥
     */
    public class CosCredentialProvider extends BaseCredentialProvider {
        /**
         * Reads the package credentials from accessToken on each call, so the token fetch must
         * have succeeded before any COS request asks for credentials.
         */
        @Override
        public QCloudCredentials fetchCredentials() {
            String tempSecretId = accessToken.getPkg_cts().getCredentials().getTmpSecretId();
            String tempSecretKey = accessToken.getPkg_cts().getCredentials().getTmpSecretKey();
            String sessionToken = accessToken.getPkg_cts().getCredentials().getSessionToken();
            long expiredTime = accessToken.getPkg_cts().getExpiredTime();
            long startTime = accessToken.getPkg_cts().getStartTime();
            return new SessionQCloudCredentials(tempSecretId, tempSecretKey, sessionToken, startTime, expiredTime);
        }
    }


    //提交表单
    public void submitModule() {
        Map<String, Object> params = new HashMap<>();
        params.put("name", modName);
        params.put("manage_id", ModPanelView.modConfig.getDetail().getManage_id());
        params.put("size", fileSize);
        Gson gson = new Gson();
        // When the files span several directories, file_url carries the JSON of the config detail;
        // otherwise it carries filePath without the "/storage/emulated/0/" prefix, so
        // "/storage/emulated/0/games/mods" becomes "games/mods".
        String file_url = gson.toJson(ModPanelView.modConfig.getDetail());
        if (useFileUrl) {
            params.put("file_url", file_url);
        } else {
            params.put("file_url", filePath.replace("/storage/emulated/0/", ""));
        }
        params.put("tmp_url", tmpUrl);
        String urls = "";
        // URLs are joined with commas and no trailing separator; for example, ["u1", "u2"] gives
        // "u1,u2", and an empty list gives "".
        for (int i = 0; i < picUrls.size(); i++) {
            if (TextUtils.isEmpty(urls)) {
                urls = picUrls.get(i);
            } else {
                urls += ("," + picUrls.get(i));
            }
        }
        params.put("pic_url", urls);
        params.put("did", ModPanelView.deviceId);
        params.put("author", uploaderName);

        // Optional fields are sent under the same flags that enabled their inputs and validation.
        if (ModPanelView.modConfig.getDetail().getTag_status() == 1) {
            params.put("tags_id", tagIds);
        }
        if (ModPanelView.modConfig.getDetail().getDesc_status() == 1) {
            params.put("module_desc", modDesc);
        }

        params.put("uid", UserManager.getInstance().getUserInfo().getWww_uid());
        HttpHelper.post(activity, ServiceInterface.game_module_am, params, new JsonResponseCallback<String>(activity, new TypeToken<String>() {
        }.getType()) {

            @Override
            public void onResponse(String s, int id) {
                // On success the dialog is not dismissed; it stays open showing popupView's
                // success state until that popup's close callback runs.
                clearLocalImages();
            }

            @Override
            public void onFailure(int responseBean, String errorMsg) {
                Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
                uploadDialog.dismiss();
            }

            @Override
            public void onError(int code, String msg) {
                uploadDialog.dismiss();
                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
            }

            // Deletes the same temp directory that initLayout clears, and then shows the success
            // state.
            public void clearLocalImages() {
                File localTampFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/7723/imagetamp_local");
                if (localTampFile.exists() && localTampFile.isDirectory()) {
                    DeviceUtil.deleteDir(localTampFile);
                }
                popupView.showSuccess();
            }
        });
    }

    public void initPopup() {
        // Closing the popup removes this view, dismisses the dialog and notifies backCallback, in
        // the same order as the title's back action, with the dismiss in between.
        popupView = new PopupView(activity, new PopupView.OnCloseListener() {
            @Override
            public void onClose() {
                parentView.removeView(ModUploadView.this);
                uploadDialog.dismiss();
                backCallback.onBack();
            }
        });
        uploadDialog = new AlertDialog.Builder(activity).create();
        uploadDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        uploadDialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The show/dismiss pair creates the dialog once, so AlertDialog has already installed its
        // own layout before the custom content below replaces it.
        uploadDialog.show();
        uploadDialog.dismiss();
        Window window = uploadDialog.getWindow();
        // Clearing these flags lets the dialog window take focus and bring up the soft keyboard;
        // the soft input mode asks for it to be shown and for the window to resize around it.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        uploadDialog.setContentView(popupView);
        // The dialog cannot be closed with back or an outside touch; only the code paths that call
        // dismiss close it.
        uploadDialog.setCancelable(false);
    }

    /**
     * Turns the stage messages into UI actions: case 2 records an image URL, case 5 ends the image
     * stage, case 6 marks a flagged photo, cases 1, 3, 4 and 7 close the dialog (3, 4 and 7 also
     * show a toast), and case 8 submits the form.
     */
    public class UploadHandler extends Handler {
        public WeakReference activityRef;

        public UploadHandler(Activity activity) {
            activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The weak reference only acts as a gate here; once the Activity is gone, every
            // message is ignored.
            Object obj = activityRef.get();
            if (obj == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    uploadDialog.dismiss();
                    break;
                case 2://单个图片上传成功
                    String url = (String) msg.obj;
                    int index = msg.arg1;
                    // URLs are appended in the order the messages arrive, which may differ from
                    // photo order when uploads finish out of order.
                    picUrls.add(url);
                    break;
                case 3://网络错误回调
                    Toast.makeText(activity, "网络错误", Toast.LENGTH_LONG).show();
                    uploadDialog.dismiss();
                    break;
                case 4://服务端异常
                    Toast.makeText(activity, "服务端异常", Toast.LENGTH_LONG).show();
                    uploadDialog.dismiss();
                    break;
                case 5://上传OSS完毕
                    // Flagged photos are removed from both photoMap and the visible list so the
                    // user can replace them before trying again.
                    if (invalidPhotoIndexes != null && invalidPhotoIndexes.size() > 0) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Removing in descending order keeps the remaining indexes valid:
                                // [1, 3] becomes [3, 1], and removing position 3 first does not
                                // shift position 1.
                                Collections.sort(invalidPhotoIndexes);
                                Collections.reverse(invalidPhotoIndexes);
                                for (int i = 0; i < invalidPhotoIndexes.size(); i++) {
                                    photoMap.remove(invalidPhotoIndexes.get(i));
                                    photos.remove(invalidPhotoIndexes.get(i).intValue());
                                    // After each removal a type 2 entry is appended if the list is
                                    // empty or its last item is not type 2, so the list always
                                    // ends with one.
                                    if (photos.size() == 0 || photos.get(photos.size() - 1).getType() != 2) {
                                        photos.add(new ModPhotoBean(2));
                                    }
                                    photoAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                    // Zipping starts once every image upload has counted the latch down, and only
                    // when no index was reported in invalidPhotoIndexes.
                    if (invalidPhotoIndexes == null || invalidPhotoIndexes.isEmpty()) {
                        zipPhotos();
                    }
                    break;
                case 6:
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // msg.obj carries the photo's photoMap key; it is recorded for
                                    // the case 5 cleanup and shown one-based in the toast, so key
                                    // 0 appears as picture 1.
                                    int postion = (int) msg.obj;
                                    invalidPhotoIndexes.add(postion);
                                    Toast.makeText(activity, "图" + (postion + 1) + "涉嫌违规", Toast.LENGTH_LONG).show();
                                    //删除本地违规图
                                    File localFile = photoMap.get(postion).getFile();
                                    // Only files inside the temp directory are deleted, so a
                                    // fallback original photo resolved from its URI or image path
                                    // is never removed.
                                    if (localFile.exists() && localFile.getAbsolutePath().startsWith(Environment.getExternalStorageDirectory().getAbsolutePath() + "/7723/imagetamp_local/")) {
                                        localFile.delete();
                                    }
                                } catch (Exception e) {

                                }
                            }
                        });
                    }
                    // Each case 6 message dismisses the dialog, so the user sees the toast while
                    // the remaining uploads finish in the background.
                    uploadDialog.dismiss();
                    break;
                case 7:
                    Toast.makeText(activity, "失败,请重试", Toast.LENGTH_SHORT).show();
                    uploadDialog.dismiss();
                    break;
                case 8:
                    // Message 8 arrives only after the COS upload succeeded, so tmpUrl and
                    // fileSize are already set when the form is built.
                    submitModule();
                    break;
                default:
                    break;
            }
        }
    }
}
