/*
 * Builds a full-screen form for uploading a mod and attaches it to the given parent layout. The
 * form collects a name, an optional description and tag choices, a chosen file, up to five photos
 * and an uploader name. Photos are compressed into a temporary folder by getImageFile and keyed by
 * position in photoFiles. MessageHandler drives the rest of the flow by message code: it collects
 * uploaded photo URLs, drops photos flagged as violations, starts ModUploadTask on a thread pool,
 * and finally posts the form fields to the server. TmpCredentialProvider supplies temporary
 * storage credentials from accessToken, which must be set before it is asked.
 */
package moddir;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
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
import com.bz.moddownload.plugin.speedtool.oss.AccessTokenBean;
import com.google.gson.Gson;

import fenvero.ImageCompressor;
import fenvero.StreamSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static android.support.constraint.ConstraintLayout.LayoutParams.PARENT_ID;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

/**
 * A RelativeLayout with a header bar at the top, the submit button pinned to the bottom, and a
 * scrolling form between them.
 */
public class ModUploadView extends RelativeLayout {
    public Activity activity;
    public UploadListener uploadListener;
    public TextView selectFileButton;
    public TextView submitButton;
    public TextView modulePathView;
    /**
     * Base spacing unit of 10dp; most margins, paddings and corner radii are this value or a
     * multiple of it.
     */
    public int spacingDp = DisplayUtils.dp(10);
    public Dialog dialog;
    public List<ChooseModFileBean> chooseFiles = new ArrayList<>();
    public List<ModTagBean> tags = new ArrayList<>();
    public List<ModPhotoBean> photos = new ArrayList<>();
    public PhotoPickerView photoPicker;
    /**
     * Chooses what case 8 sends as file_url: the JSON of the config detail when true, otherwise
     * filePath relative to external storage.
     */
    public boolean isFileUrlJson;
    public List<ModTagView> tagViews = new ArrayList<>();
    public RecyclerView photoRecycler;
    public PhotoAdapter photoAdapter;
    public RelativeLayout parentLayout;
    /**
     * Compressed photo files keyed 0..n-1 in the order of the non-placeholder entries in photos;
     * rebuilt from scratch by getImageFile.
     */
    public TreeMap<Integer, ModPhotoBean> photoFiles;
    public static final int ZERO_CODE = 0;
    public MessageHandler messageHandler;
    /**
     * Filled one URL at a time by message code 2 and joined with commas into pic_url by message
     * code 8.
     */
    public List<String> picUrls = new ArrayList<>();
    public EditText uploaderNameInput;
    /**
     * Set by code outside this class and read when message code 8 builds the request parameters.
     */
    public String tagsId, moduleDesc, moduleName, author, filePath, tmpUrl;
    public long fileSize;
    public EditText moduleNameInput, moduleDescInput;
    /**
     * Read by TmpCredentialProvider; it must be non-null before credentials are requested.
     */
    public AccessTokenBean accessToken;
    public TagFlowLayout tagLayout;
    /**
     * Photo positions reported by message code 6 and removed from photos and photoFiles by message
     * code 5.
     */
    public List<Integer> removedIndexes = new ArrayList<>();


    /**
     * Builds every view in code, wires the click listeners, prepares the photo-picker dialog and
     * the handler, and finally adds itself to parentLayout. No XML layout is involved, so each
     * view gets its hashCode as an id, which gives the layout rules below something to point at.
     */
    public ModUploadView(Activity activity, RelativeLayout parentLayout, UploadListener uploadListener) {
        super(activity);
        this.parentLayout = parentLayout;
        this.activity = activity;
        this.uploadListener = uploadListener;
        setOnClickListener(new ViewClickListener(this));

        // Clears out compressed images left in the temporary folder by an earlier session;
        // getImageFile creates it again when needed.
        File imageTemp = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/7723/imagetamp_local");
        if (imageTemp.exists() && imageTemp.isDirectory()) {
            FileUtils.deleteDir(imageTemp);
        }

        setBackgroundDrawable(DisplayUtils.solidDrawable(ColorRes.panelColor, spacingDp));

        // Header bar, 44dp tall, with rounded top corners and a title that carries the back icon
        // and the back click handler.
        RelativeLayout topLayout = new RelativeLayout(activity);
        {
            topLayout.setId(topLayout.hashCode());
            topLayout.setBackgroundDrawable(DisplayUtils.cornerDrawable(ColorRes.panelColor, spacingDp, 0, spacingDp, 0));
            RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(MATCH_PARENT, DisplayUtils.dp(44));
            addView(topLayout, topParams);

            TextView title = new TextView(activity);
            title.setId(title.hashCode());
            title.setTextColor(Color.WHITE);
            title.setTextSize(16);
            title.setText("上传模组");
            title.setPadding(DisplayUtils.dp(14), 0, 0, 0);
            Drawable backIcon = DisplayUtils.assetDrawable(activity, "icon_mod_back.png");
            backIcon.setBounds(0, 0, DisplayUtils.dp(10), DisplayUtils.dp(20));
            title.setCompoundDrawablePadding(spacingDp);
            title.setCompoundDrawables(backIcon, null, null, null);
            title.setOnClickListener(new BackClickListener(this));

            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
            titleParams.addRule(CENTER_VERTICAL);
            topLayout.addView(title, titleParams);
        }
        {
            // Created before the scroll view so the scroll view can be placed ABOVE it by id.
            submitButton = new TextView(activity);
            submitButton.setId(submitButton.hashCode());
            submitButton.setTextSize(14);
            submitButton.setText("确认上传");
            submitButton.setTextColor(Color.WHITE);
            submitButton.setGravity(Gravity.CENTER);
            submitButton.setBackgroundDrawable(DisplayUtils.solidDrawable(0xFF0D7D22, spacingDp * 2));
            RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(MATCH_PARENT, DisplayUtils.dp(35));
            topParams.addRule(ALIGN_PARENT_BOTTOM);
            topParams.setMargins(spacingDp * 4, spacingDp, spacingDp * 4, spacingDp);
            addView(submitButton, topParams);
        }
        {
            // Fills the space between the header and the submit button and holds a
            // ConstraintLayout with all the form rows.
            ScrollView scrollView = new ScrollView(activity);
            scrollView.setId(scrollView.hashCode());
            scrollView.setBackgroundColor(ColorRes.pageColor);
            RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
            scrollParams.addRule(BELOW, topLayout.getId());
            scrollParams.addRule(ABOVE, submitButton.getId());
            addView(scrollView, scrollParams);

            ConstraintLayout constraintLayout = new ConstraintLayout(activity);
            constraintLayout.setId(constraintLayout.hashCode());
            constraintLayout.setPadding(0, 0, 0, spacingDp);
            constraintLayout.setBackgroundColor(ColorRes.pageColor);
            scrollView.addView(constraintLayout, new ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT));

            TextView moduleNameTitle = new TextView(activity);
            moduleNameTitle.setId(moduleNameTitle.hashCode());
            moduleNameTitle.setText("模组名称");
            moduleNameTitle.setTextSize(12);
            moduleNameTitle.setTextColor(0xCCFFFFFF);

            ConstraintLayout.LayoutParams moduleNameParams = new ConstraintLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
            moduleNameParams.topToTop = PARENT_ID;
            moduleNameParams.leftToLeft = PARENT_ID;
            moduleNameParams.leftMargin = spacingDp;
            moduleNameParams.topMargin = spacingDp * 2;

            constraintLayout.addView(moduleNameTitle, moduleNameParams);
            {
                moduleNameInput = new EditText(activity);
                moduleNameInput.setId(moduleNameInput.hashCode());
                moduleNameInput.setTextSize(12);
                moduleNameInput.setTextColor(Color.WHITE);
                moduleNameInput.setHint("不少于2个字");
                moduleNameInput.setGravity(Gravity.CENTER_VERTICAL);
                moduleNameInput.setPadding(spacingDp, 0, spacingDp, 0);
                moduleNameInput.setSingleLine();
                moduleNameInput.setHintTextColor(0x4DFFFFFF);
                moduleNameInput.setBackgroundDrawable(DisplayUtils.solidDrawable(ColorRes.inputColor, spacingDp));
                // A width of 0 lets the constraints set the size, so the input stretches from the
                // right of its title to the parent's right edge.
                ConstraintLayout.LayoutParams inputParams = new ConstraintLayout.LayoutParams(0, DisplayUtils.dp(35));
                inputParams.topToTop = moduleNameTitle.getId();
                inputParams.leftMargin = spacingDp;
                inputParams.rightMargin = spacingDp;
                inputParams.rightToRight = PARENT_ID;
                inputParams.leftToRight = moduleNameTitle.getId();
                inputParams.bottomToBottom = moduleNameTitle.getId();
                constraintLayout.addView(moduleNameInput, inputParams);
            }
            LinearLayout moduleDescLayout = new LinearLayout(activity);
            moduleDescLayout.setId(moduleDescLayout.hashCode());
            moduleDescLayout.setOrientation(LinearLayout.VERTICAL);
            ConstraintLayout.LayoutParams descParams = new ConstraintLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
            descParams.topToBottom = moduleNameInput.getId();
            constraintLayout.addView(moduleDescLayout, descParams);

            // The description row exists only when the server config sets desc_status to 1;
            // otherwise moduleDescInput stays null and case 8 leaves out module_desc.
            if (ModIconView.modConfig.getDetail().getDesc_status() == 1) {
                LinearLayout descLayout = new LinearLayout(activity);
                descLayout.setId(descLayout.hashCode());
                descLayout.setOrientation(LinearLayout.HORIZONTAL);
                descLayout.setGravity(Gravity.TOP);
                moduleDescLayout.addView(descLayout, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));

                TextView moduleDescTitle = new TextView(activity);
                moduleDescTitle.setId(moduleDescTitle.hashCode());
                moduleDescTitle.setText("模组描述");
                moduleDescTitle.setTextSize(12);
                moduleDescTitle.setIncludeFontPadding(false);
                moduleDescTitle.setTextColor(0xCCFFFFFF);
                LinearLayout.LayoutParams moduleDescParams = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
                moduleDescParams.leftMargin = spacingDp;
                moduleDescParams.topMargin = spacingDp * 2;
                descLayout.addView(moduleDescTitle, moduleDescParams);

                moduleDescInput = new EditText(activity);
                moduleDescInput.setId(moduleDescInput.hashCode());
                moduleDescInput.setTextSize(12);
                moduleDescInput.setTextColor(Color.WHITE);
                moduleDescInput.setHint("详细地描述一下模组，会更具吸引力！\n不超过500个字");
                moduleDescInput.setGravity(Gravity.TOP);
                moduleDescInput.setPadding(spacingDp, spacingDp, spacingDp, spacingDp);
                moduleDescInput.setHintTextColor(0x4DFFFFFF);
                moduleDescInput.setBackgroundDrawable(DisplayUtils.solidDrawable(ColorRes.inputColor, spacingDp));
                LinearLayout.LayoutParams moduleDescInputParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
                moduleDescInputParams.leftMargin = spacingDp;
                moduleDescInputParams.rightMargin = spacingDp;
                moduleDescInputParams.topMargin = spacingDp * 2;
                descLayout.addView(moduleDescInput, moduleDescInputParams);
            }
            // The tag row exists only when tag_status is 1, and message code 8 checks the same
            // flag before sending tags_id.
            if (ModIconView.modConfig.getDetail().getTag_status() == 1) {
                LinearLayout tagLayout = new LinearLayout(activity);
                tagLayout.setId(tagLayout.hashCode());
                tagLayout.setOrientation(LinearLayout.HORIZONTAL);
                tagLayout.setPadding(0, spacingDp * 2, 0, 0);
                tagLayout.setGravity(Gravity.TOP);
                moduleDescLayout.addView(tagLayout, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));

                TextView tagTitle = new TextView(activity);
                tagTitle.setId(tagTitle.hashCode());
                tagTitle.setText("分类标签");
                tagTitle.setTextSize(12);
                tagTitle.setTextColor(0xCCFFFFFF);
                tagTitle.setIncludeFontPadding(false);
                LinearLayout.LayoutParams tagTitleParams = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
                tagTitleParams.leftMargin = spacingDp;
                tagLayout.addView(tagTitle, tagTitleParams);

                this.tagLayout = new TagFlowLayout(activity);
                this.tagLayout.setId(this.tagLayout.hashCode());
                this.tagLayout.setFlexWrap(1);
                LinearLayout.LayoutParams tagFlowParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
                tagFlowParams.leftMargin = spacingDp;
                tagFlowParams.rightMargin = spacingDp;
                tagLayout.addView(this.tagLayout, tagFlowParams);

                // Tags are copied from the config only when the list is empty, so a list that
                // already holds tags is reused as it is.
                if (tags.size() == 0) {
                    tags.addAll(ModIconView.modConfig.getTags());
                }
                for (ModTagBean tag : tags) {
                    // Every tag starts unselected each time the view is built, and each tag view
                    // gets a listener bound to its own bean.
                    tag.setChoose(false);
                    ModTagView tagView = new ModTagView(activity, tag);
                    tagView.setId(tagView.hashCode());
                    this.tagLayout.addView(tagView);
                    tagViews.add(tagView);
                    tagView.setOnClickListener(new TagClickListener(this, tag, tagView));
                }
            }

            selectFileButton = new TextView(activity);
            selectFileButton.setId(selectFileButton.hashCode());
            selectFileButton.setText("选择文件");
            selectFileButton.setTextSize(12);
            selectFileButton.setTextColor(Color.WHITE);
            selectFileButton.setGravity(Gravity.CENTER);
            selectFileButton.setBackgroundDrawable(DisplayUtils.solidDrawable(0xFF0D7D22, DisplayUtils.dp(7)));
            ConstraintLayout.LayoutParams selectFileParams = new ConstraintLayout.LayoutParams(DisplayUtils.dp(100), DisplayUtils.dp(30));
            selectFileParams.topToBottom = moduleDescLayout.getId();
            selectFileParams.leftToLeft = moduleNameInput.getId();
            // The gap above the file button is smaller when the tag row is present, because that
            // row already adds 2×spacing of top padding.
            selectFileParams.topMargin = ModIconView.modConfig.getDetail().getTag_status() == 1 ? spacingDp : spacingDp * 2;
            constraintLayout.addView(selectFileButton, selectFileParams);

            TextView modulePath = new TextView(activity);
            modulePath.setId(modulePath.hashCode());
            modulePath.setText("模组路径");
            modulePath.setTextSize(12);
            modulePath.setTextColor(0xCCFFFFFF);
            ConstraintLayout.LayoutParams modulePathParams = new ConstraintLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
            modulePathParams.topToTop = selectFileButton.getId();
            modulePathParams.bottomToBottom = selectFileButton.getId();
            modulePathParams.leftToLeft = PARENT_ID;
            modulePathParams.leftMargin = spacingDp;
            constraintLayout.addView(modulePath, modulePathParams);

            modulePathView = new TextView(activity);
            modulePathView.setId(modulePathView.hashCode());
            modulePathView.setText("");
            modulePathView.setTextSize(10);
            modulePathView.setTextColor(0xB3FFFFFF);
            modulePathView.setMaxLines(2);
            modulePathView.setEllipsize(TextUtils.TruncateAt.END);
            // Width 0 again: the path text fills from the file button to the right edge, wraps to
            // at most two lines, and ends with an ellipsis.
            ConstraintLayout.LayoutParams modulePathViewParams = new ConstraintLayout.LayoutParams(0, WRAP_CONTENT);
            modulePathViewParams.topToTop = selectFileButton.getId();
            modulePathViewParams.bottomToBottom = selectFileButton.getId();
            modulePathViewParams.leftToRight = selectFileButton.getId();
            modulePathViewParams.rightToRight = PARENT_ID;
            modulePathViewParams.rightMargin = spacingDp;
            modulePathViewParams.leftMargin = spacingDp / 2;
            constraintLayout.addView(modulePathView, modulePathViewParams);

            photoRecycler = new RecyclerView(activity);
            photoRecycler.setId(photoRecycler.hashCode());
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            photoRecycler.setLayoutManager(layoutManager);
            ConstraintLayout.LayoutParams photoRecyclerParams = new ConstraintLayout.LayoutParams(0, WRAP_CONTENT);
            photoRecyclerParams.topToBottom = selectFileButton.getId();
            photoRecyclerParams.leftToLeft = selectFileButton.getId();
            photoRecyclerParams.rightToRight = PARENT_ID;
            photoRecyclerParams.rightMargin = spacingDp;
            photoRecyclerParams.topMargin = spacingDp * 2;
            constraintLayout.addView(photoRecycler, photoRecyclerParams);

            TextView uploadPhotoTitle = new TextView(activity);
            uploadPhotoTitle.setId(uploadPhotoTitle.hashCode());
            uploadPhotoTitle.setText("上传照片");
            uploadPhotoTitle.setTextSize(12);
            uploadPhotoTitle.setTextColor(0xCCFFFFFF);
            ConstraintLayout.LayoutParams uploadPhotoParams = new ConstraintLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
            uploadPhotoParams.topToTop = photoRecycler.getId();
            uploadPhotoParams.bottomToBottom = photoRecycler.getId();
            uploadPhotoParams.leftToLeft = PARENT_ID;
            uploadPhotoParams.leftMargin = spacingDp;
            constraintLayout.addView(uploadPhotoTitle, uploadPhotoParams);

            TextView uploadTips = new TextView(activity);
            uploadTips.setId(uploadTips.hashCode());
            uploadTips.setText("支持jpg、png格式，最多5张");
            uploadTips.setTextSize(10);
            uploadTips.setTextColor(0xB3FFFFFF);
            uploadTips.setIncludeFontPadding(false);
            ConstraintLayout.LayoutParams uploadTipsParams = new ConstraintLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
            uploadTipsParams.topToBottom = photoRecycler.getId();
            uploadTipsParams.leftToLeft = photoRecycler.getId();
            uploadTipsParams.topMargin = DisplayUtils.dp(8);
            constraintLayout.addView(uploadTips, uploadTipsParams);
            // Characters 12 to 16 of the tip are "最多5张" (at most 5 photos), which is drawn in the
            // highlight color while the rest keeps the grey text color.
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder("支持jpg、png格式，最多5张");
            stringBuilder.setSpan(new ForegroundColorSpan(0xFFFF5C5C), 12, 16, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            uploadTips.setText(stringBuilder);

            uploaderNameInput = new EditText(activity);
            uploaderNameInput.setId(uploaderNameInput.hashCode());
            uploaderNameInput.setTextSize(12);
            uploaderNameInput.setTextColor(Color.WHITE);
            uploaderNameInput.setHint("请输入上传者名称");
            uploaderNameInput.setGravity(Gravity.CENTER_VERTICAL);
            uploaderNameInput.setPadding(spacingDp, 0, spacingDp, 0);
            uploaderNameInput.setSingleLine();
            uploaderNameInput.setHintTextColor(0x4DFFFFFF);
            uploaderNameInput.setBackgroundDrawable(DisplayUtils.solidDrawable(ColorRes.inputColor, spacingDp));
            ConstraintLayout.LayoutParams uploaderNameParams = new ConstraintLayout.LayoutParams(0, DisplayUtils.dp(35));
            uploaderNameParams.topToBottom = uploadTips.getId();
            uploaderNameParams.leftToLeft = uploadTips.getId();
            uploaderNameParams.rightToRight = PARENT_ID;
            uploaderNameParams.topMargin = spacingDp * 2;
            uploaderNameParams.rightMargin = spacingDp;
            constraintLayout.addView(uploaderNameInput, uploaderNameParams);

            TextView uploaderTitle = new TextView(activity);
            uploaderTitle.setId(uploaderTitle.hashCode());
            uploaderTitle.setText("上传者");
            uploaderTitle.setTextSize(12);
            uploaderTitle.setTextColor(0xCCFFFFFF);

            ConstraintLayout.LayoutParams uploaderTitleParams = new ConstraintLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
            uploaderTitleParams.topToTop = uploaderNameInput.getId();
            uploaderTitleParams.bottomToBottom = uploaderNameInput.getId();
            uploaderTitleParams.leftToLeft = PARENT_ID;
            uploaderTitleParams.leftMargin = spacingDp;
            constraintLayout.addView(uploaderTitle, uploaderTitleParams);
        }
        selectFileButton.setOnClickListener(new SelectFileClickListener(this));
        submitButton.setOnClickListener(new SubmitClickListener(this));

        // The photo picker is shown inside a dialog; its callback lets the picker report back to
        // this view.
        photoPicker = new PhotoPickerView(activity, new PhotoPickerCallback(this));

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent); // 设置窗体背景透明
        dialog.getWindow().setLayout(WRAP_CONTENT, WRAP_CONTENT);
        // Showing the dialog once runs its own setup, which can set window flags. The flags are
        // cleared afterwards so that text fields in the picker can take focus and bring up the
        // keyboard.
        dialog.show();
        dialog.dismiss();
        Window window = dialog.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        dialog.setContentView(photoPicker);
        // The picker can't be dismissed with back or an outside touch; the code closes it itself,
        // for example through the dialog.dismiss at the end of handleMessage.
        dialog.setCancelable(false);

        photoFiles = new TreeMap<>();

        // Created with no Looper argument, so messages are handled on the thread that builds this
        // view.
        messageHandler = new MessageHandler(activity, null);
        photos.clear();
        // photos always starts with a single type-2 entry. getImageFile skips it and message code
        // 5 keeps one at the end of the list.
        ModPhotoBean endImage = new ModPhotoBean(2);
        this.photos.add(endImage);
        photoAdapter = new PhotoAdapter(photos, activity, parentLayout, new PhotoAdapterCallback(this));
        photoRecycler.setAdapter(photoAdapter);
        // Attaching to the parent last means the view appears only after every child, the dialog
        // and the adapter exist.
        parentLayout.addView(this, new RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
    }

    /**
     * Rebuilds photoFiles from photos. Each real photo is compressed from its Uri into a new
     * timestamped .png in the temporary folder. If that fails, the file behind the Uri is used,
     * and after that the bean's image path. For photos [p0, p1, type-2], the result holds keys 0
     * and 1, and each new bean records its key as its position.
     */
    public void getImageFile() {
        try {
            photoFiles.clear();
            for (int i = 0; i < photos.size(); i++) {
                ModPhotoBean photoBean = photos.get(i);
                // Type 2 entries are skipped, so they never take a key in photoFiles.
                if (photoBean.getType() == 2) continue;
                // The name comes from the current time in milliseconds, and the file is created
                // empty up front so the compressor has a target to write to.
                String TEMP_FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/7723/imagetamp_local/"
                        + System.currentTimeMillis() + ".png";
                File file = new File(TEMP_FILE_PATH);
                File dir;
                if (!file.exists()) {
                    dir = file.getParentFile();
                    if (dir.exists() || dir.mkdirs()) {
                        try {
                            file.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Compression is tried only when the bean has a Uri; an IOException here is logged
                // and leaves compressedImageFile null so the fallbacks below run.
                File compressedImageFile = null;
                try {
                    if (photoBean.getUri() != null) {
                        compressedImageFile = new ImageCompressor(new StreamSource() {
                            @Override
                            protected InputStream open() throws FileNotFoundException {
                                return activity.getContentResolver().openInputStream(photoBean.getUri());
                            }
                        }, file, true).compress();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // canUseFile marks beans whose file came from the compressor rather than from a
                // fallback.
                ModPhotoBean newPhotoBean = new ModPhotoBean(1, photoBean.getUri());
                if (compressedImageFile != null) {
                    newPhotoBean.setCanUseFile(true);
                }

                // Fallback order is Uri lookup first, then getImagePath; a bean with neither a Uri
                // nor a path reaches new File(null) and ends the loop through the outer catch.
                if (compressedImageFile == null && photoBean.getUri() != null) {
                    compressedImageFile = getFileFromUri(photoBean.getUri());
                }
                if (compressedImageFile == null) {
                    compressedImageFile = new File(photoBean.getImagePath());
                }
                newPhotoBean.setFile(compressedImageFile);
                // The key is the current map size, so keys run 0, 1, 2… with no gaps, whatever the
                // bean's position in photos.
                newPhotoBean.setPostion(photoFiles.size());
                photoFiles.put(photoFiles.size(), newPhotoBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves a file or content Uri to a File on disk and returns null for any other scheme or
     * when no path can be found.
     */
    public File getFileFromUri(Uri uri) {
        String path = null;

        // For a file Uri the decoded path is used. If MediaStore holds an image row with the same
        // DATA value, the path from the last matching row replaces it. With no match the decoded
        // path is returned unchanged.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            path = uri.getEncodedPath();
            if (path != null) {
                path = Uri.decode(path);
                ContentResolver cr = activity.getContentResolver();
                StringBuilder buff = new StringBuilder();
                buff.append("(")
                        .append(MediaStore.Images.ImageColumns.DATA)
                        .append("=")
                        .append("?")
                        .append(")");
                // The path is passed as a selection argument, so the "(_data=?)" clause compares
                // it as a value rather than as SQL text.
                Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA}, buff.toString(), new String[]{path}, null);
                int index = 0;
                int dataIdx = 0;
                // Walks every matching row; only the values from the last row remain in index and
                // path.
                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                    index = cur.getInt(cur.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                    dataIdx = cur.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    path = cur.getString(dataIdx);
                }
                cur.close();
                // The content Uri built from the row id is only printed; it does not change what
                // is returned.
                if (index != 0) {
                    Uri u = Uri.parse("content://media/external/images/media/" + index);
                    System.out.println("temp uri is :" + u);
                }
            }
            if (path != null) {
                return new File(path);
            }
        } else if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = activity.getContentResolver().query(uri, proj, null, null, null);
            if (cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                path = cursor.getString(column_index);
            }
            cursor.close();
            if (path != null) {
                return new File(path);
            }
        }

        return null;
    }

    public interface UploadListener {
    }

    /**
     * Handles upload progress messages sent by ModUploadTask and the network callbacks, using
     * msg.what as the step code. Codes 1, 3, 4, 6 and 7 fall through to dismiss the picker dialog
     * after the switch, while codes 2, 5, 8 and any unknown code return without dismissing it.
     */
    public class MessageHandler extends Handler {
        public WeakReference activityRef;

        public MessageHandler(Activity activity, ViewClickListener mActivity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Nothing is handled once the activity held by the weak reference has been collected.
            if (activityRef.get() == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    break;
                // An uploaded photo URL; collected in arrival order and joined later by code 8.
                case 2:
                    String photoUrl = (String) msg.obj;
                    picUrls.add(photoUrl);
                    return;
                // Codes 3 and 4 show the network-error and server-error toasts.
                case 3:
                    Toast.makeText(activity, "网络错误", Toast.LENGTH_LONG).show();
                    break;
                case 4:
                    Toast.makeText(activity, "服务端异常", Toast.LENGTH_LONG).show();
                    break;
                case 5:
                    // Code 5 first drops every photo flagged by code 6, posting that work to the
                    // UI thread because it changes the adapter's data, and then starts the upload
                    // task.
                    if (removedIndexes != null && removedIndexes.size() > 0) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Removing from the highest position down keeps the lower
                                // positions valid. With flags [1, 3] on five photos, position 3 is
                                // removed first, so position 1 still points to the same photo.
                                Collections.sort(removedIndexes);
                                Collections.reverse(removedIndexes); // 元素反转
                                for (int i = 0; i < removedIndexes.size(); i++) {
                                    photoFiles.remove(removedIndexes.get(i));
                                    photos.remove(removedIndexes.get(i).intValue());
                                    // After each removal a type-2 entry is appended when the list
                                    // is empty or no longer ends with one, so the list always ends
                                    // with that entry.
                                    if (photos.size() == 0 || photos.get(photos.size() - 1).getType() != 2) {
                                        ModPhotoBean endPhotoBean = new ModPhotoBean(2);
                                        photos.add(endPhotoBean);
                                    }
                                    photoAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                    // The shared holder and its cached thread pool are created on first use and
                    // reused for later uploads.
                    if (ThreadPoolHolder.instance == null) {
                        ThreadPoolHolder.instance = new ThreadPoolHolder();
                    }
                    ModUploadTask uploadTask = new ModUploadTask(ModUploadView.this);
                    if (ThreadPoolHolder.executorService == null) {
                        ThreadPoolHolder.executorService = Executors.newCachedThreadPool();
                    }
                    ExecutorService executorService = ThreadPoolHolder.executorService;
                    if (executorService != null) {
                        executorService.execute(uploadTask);
                        return;
                    }
                    // A plain thread runs the task only when no executor is available.
                    new Thread(uploadTask).start();
                    return;
                // Code 6 carries a photo position in msg.obj. It is recorded for code 5, reported
                // with a 1-based number (position 0 shows as "图1"), and its compressed file is
                // deleted.
                case 6:
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    int index = (Integer) msg.obj;
                                    removedIndexes.add(index);
                                    Toast.makeText(activity, "图" + (index + 1) + "涉嫌违规", Toast.LENGTH_LONG).show();
                                    // A position with no entry in photoFiles throws here and the
                                    // empty catch ignores it, so the toast still shows but no file
                                    // is deleted.
                                    File file = photoFiles.get(index).getFile();
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                } catch (Exception e) {
                                }
                            }
                        });
                    }
                    break;
                case 7:
                    Toast.makeText(activity, "失败,请重试", Toast.LENGTH_SHORT).show();
                    break;
                // Code 8 sends the final submission once the file and photos have been uploaded
                // and their URLs collected.
                case 8:
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("name", moduleName);
                    params.put("manage_id", ModIconView.modConfig.getDetail().getManage_id());
                    params.put("size", fileSize);
                    // The JSON of the config detail is built every time but sent only when
                    // isFileUrlJson is set.
                    String tags = new Gson().toJson(ModIconView.modConfig.getDetail());
                    // Otherwise the storage root prefix is cut off:
                    // "/storage/emulated/0/mods/a.zip" becomes "mods/a.zip". A null filePath would
                    // throw here.
                    params.put("file_url", isFileUrlJson ? tags : filePath.replace("/storage/emulated/0/", ""));
                    params.put("tmp_url", tmpUrl);
                    String allPhoto = "";
                    // Joins the photo URLs with commas: ["u1", "u2"] gives "u1,u2", and an empty
                    // list gives "".
                    for (int i = 0; i < picUrls.size(); i++) {
                        if (TextUtils.isEmpty(allPhoto)) {
                            allPhoto = picUrls.get(i);
                        } else {
                            allPhoto = new StringBuilder(allPhoto).append(",").append(picUrls.get(i)).toString();
                        }
                    }
                    params.put("pic_url", allPhoto);
                    params.put("did", ModIconView.deviceId);
                    params.put("author", author);
                    // Optional fields are added only when their form rows were shown, using the
                    // same config flags the constructor checked.
                    if (ModIconView.modConfig.getDetail().getTag_status() == 1) {
                        params.put("tags_id", tagsId);
                    }
                    if (ModIconView.modConfig.getDetail().getDesc_status() == 1) {
                        params.put("module_desc", moduleDesc);
                    }

                    // ModSubmitCallback receives the reply and parses it using the type from
                    // UrlListTypeToken.
                    HttpUtils.post(activity, ServiceInterface.game_module_am, params, new ModSubmitCallback(ModUploadView.this, activity, new UrlListTypeToken(ModUploadView.this).getType()));
                    return;
                default:
                    return;
            }
            // Reached only through the break branches.
            dialog.dismiss();
        }
    }

    /**
     * Provides temporary storage credentials built from the token data held in accessToken.
     */
    public class TmpCredentialProvider extends CredentialProvider {
        @Override
        public CosCredentials getCredentials2() {
            String tmpSecretId = accessToken.getPkg_cts().getCredentials().getTmpSecretId();
            String tmpSecretKey = accessToken.getPkg_cts().getCredentials().getTmpSecretKey();
            String sessionToken = accessToken.getPkg_cts().getCredentials().getSessionToken();
            long expiredTime = accessToken.getPkg_cts().getExpiredTime();
            long startTime = accessToken.getPkg_cts().getStartTime();
            return new TmpSecretCredentials(tmpSecretId, tmpSecretKey, sessionToken, startTime, expiredTime);
        }
    }
}
