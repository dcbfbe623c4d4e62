/*
 * Builds a full-size panel that adds itself to the given parent when constructed and collects an
 * archive's name, description, photos and uploader name. The PhotoAdapter shows the entries of
 * photoList. getImageFile turns every entry not of type 2 into a compressed temporary file in
 * photoFiles, keyed from 0. The submit, progress, archive and finish steps run in listener and
 * runnable classes that receive this view and share its public fields. UploadHandler takes
 * numbered messages from 1 to 8 and updates finished, uploadedUrls, violationIndexes, resultUrl
 * and the progress widgets. Temporary images go under an external-storage folder that the
 * constructor empties first.
 */
package ixdatec;

import android.view.View;

import java.io.FileNotFoundException;

import java.io.InputStream;

import fenvero.ImageCompressor;
import fenvero.StreamSource;
import jalvino.PhotoAdapter;

import jalvino.DrawableUtils;

import jalvino.DensityUtil;

import jalvino.ColorRes;

import android.app.Activity;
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
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bz.archivedownload.plugin.speedtool.downloadmod.bean.ModPhotoBean;
import com.bz.archivedownload.plugin.speedtool.oss.AccessTokenBean;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

public class UploadView extends RelativeLayout {
    public AccessTokenBean accessToken;
    public String bucketName;
    public Activity activity;
    public EditText nameInput;
    public EditText descriptionInput;
    public RecyclerView photoRecyclerView;
    public EditText uploaderInput;
    public TextView confirmBtn;
    public PhotoAdapter photoAdapter;
    /**
     * Entries shown by photoAdapter, which receives this same list object; it starts with one bean
     * of type 2, and getImageFile skips that type.
     */
    public List<ModPhotoBean> photoList = new ArrayList<>();

    public UploadCallback callback;

    public RelativeLayout parentLayout;
    /**
     * 10dp converted to pixels and used as the base unit for margins, paddings and corner radii;
     * for example, 2 * padding gives the 20dp top gaps below.
     */
    public int padding = DensityUtil.dp2px(10);
    /**
     * Upload files keyed 0, 1, 2… in the order of the non-type-2 entries of photoList;
     * getImageFile rebuilds it and message 5 removes flagged keys from it.
     */
    public TreeMap<Integer, ModPhotoBean> photoFiles;
    public Dialog progressDialog;
    public UploadHandler handler;
    public String uploaderName;
    public String description;
    /**
     * True while no upload is running; messages 1, 3, 4, 6 and 7 set it back to true.
     */
    public boolean finished = true;
    /**
     * URLs added one per message 2, in the order they arrive.
     */
    public List<String> uploadedUrls = new ArrayList<>();
    /**
     * Keys of photoFiles reported by message 6; message 5 sorts them from high to low and drops
     * the same indexes from photoFiles and photoList.
     */
    public List<Integer> violationIndexes = new ArrayList<>();//检测违规的索引
    public BackupProgressView progressView;
    public long startTime;//开始上传时间
    /**
     * Taken from message 8's object before UploadFinishTask is posted.
     */
    public String resultUrl;
    public String moduleName;
    /** The packed archive zip that is uploaded. */
    public String archivePath;

    /**
     * Builds the title bar, the scrolling form and the confirm button, and wires their listeners;
     * callback is kept for the close path.
     */
    public UploadView(Activity context, RelativeLayout parent, UploadCallback callback) {
        super(context);
        parentLayout = parent;
        activity = context;
        this.callback = callback;
        // An empty listener makes the panel clickable, so touches on its background are consumed
        // instead of reaching views beneath it in parent.
        setOnClickListener(v -> {
        });
        // Removes temporary images left by an earlier run; getImageFile writes its new files into
        // this same folder.
        File tp = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/7723/imagetamp_local");
        if (tp.exists() && tp.isDirectory()) {
            UiUtils.deleteDir(tp.getPath());
        }
        setBackgroundDrawable(DrawableUtils.getRoundRectDrawable(ColorRes.themeColor, padding));

        RelativeLayout title = new RelativeLayout(context);
        // Views use their own hashCode as id so the RelativeLayout rules and ConstraintLayout
        // constraints below can refer to them.
        title.setId(title.hashCode());
        LayoutParams llp = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(44));
        title.setBackgroundDrawable(DrawableUtils.getRoundRectDrawable(ColorRes.themeColor, padding, 0, padding, 0));
        addView(title, llp);


        TextView titlea = new TextView(context);
        titlea.setId(titlea.hashCode());
        titlea.setTextColor(Color.WHITE);
        titlea.setTextSize(16);
        titlea.setText("上传存档");
        titlea.setPadding(DensityUtil.dp2px(14), 0, 0, 0);
        Drawable img_off = UiUtils.getAssetDrawable(context, "icon_mod_back.png");
        // setCompoundDrawables draws with the drawable's current bounds, so the back icon must be
        // sized here to 10dp by 20dp or nothing shows.
        img_off.setBounds(0, 0, DensityUtil.dp2px(10), DensityUtil.dp2px(20));
        titlea.setCompoundDrawablePadding(padding);
        titlea.setCompoundDrawables(img_off, null, null, null);
        titlea.setOnClickListener(new ImageRemoveListener(this));
        LayoutParams vlp = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        vlp.addRule(RelativeLayout.CENTER_VERTICAL);
        title.addView(titlea, vlp);


        confirmBtn = new TextView(context);
        confirmBtn.setId(confirmBtn.hashCode());
        confirmBtn.setTextSize(14);
        confirmBtn.setText("确认上传");
        confirmBtn.setTextColor(0xFF044F1E);

        confirmBtn.setGravity(Gravity.CENTER);
        confirmBtn.setBackgroundDrawable(DrawableUtils.getHorizontalGradientDrawable(0xFF69FF79, 0xFF46E394, padding * 2));

        // Bottom button 35dp high with 40dp side margins (4 * padding) and 10dp above and below.
        LayoutParams confirmLp = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(35));
        confirmLp.addRule(ALIGN_PARENT_BOTTOM);
        confirmLp.setMargins(4 * padding, padding, 4 * padding, padding);
        addView(confirmBtn, confirmLp);
        ScrollView scrollView = new ScrollView(context);
        scrollView.setId(scrollView.hashCode());
        scrollView.setBackgroundColor(ColorRes.panelBackground);
        LayoutParams scrollLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The scroll area fills the space between the title bar and the confirm button, so both
        // stay fixed while the form scrolls.
        scrollLp.addRule(ABOVE, confirmBtn.getId());
        scrollLp.addRule(BELOW, title.getId());
        addView(scrollView, scrollLp);
        ConstraintLayout formLayout = new ConstraintLayout(context);
        formLayout.setId(formLayout.hashCode());
        formLayout.setPadding(0, 0, 0, padding);
        formLayout.setBackgroundColor(ColorRes.panelBackground);
        scrollView.addView(formLayout, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        //存档名称
        TextView nameTV = new TextView(context);
        nameTV.setId(nameTV.hashCode());
        nameTV.setText("存档名称");
        nameTV.setTextSize(12);
        nameTV.setTextColor(0xCCFFFFFF);
        ConstraintLayout.LayoutParams nameTVLP = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        nameTVLP.topToTop = 0;
        nameTVLP.leftToLeft = 0;
        // The inner assignment sets leftMargin to padding (10dp), and the outer one sets topMargin
        // to twice that (20dp).
        nameTVLP.topMargin = 2 * (nameTVLP.leftMargin = padding);
        formLayout.addView(nameTV, nameTVLP);
        // 标题输入框
        nameInput = new EditText(context);
        nameInput.setId(nameInput.hashCode());
        nameInput.setTextSize(12);
        nameInput.setTextColor(Color.WHITE);
        nameInput.setHint("不少于2个字");
        nameInput.setGravity(Gravity.CENTER_VERTICAL);
        nameInput.setPadding(padding, 0, padding, 0);
        nameInput.setSingleLine();
        nameInput.setHintTextColor(0x4dffffff);
        nameInput.setBackgroundDrawable(DrawableUtils.getRoundRectDrawable(ColorRes.inputBg, padding));

        // Width 0 with the left edge bound to the label's right and the right edge bound to the
        // parent stretches the input across the remaining width; binding its top and bottom to the
        // label centers it vertically on the label.
        ConstraintLayout.LayoutParams nameInputLP = new ConstraintLayout.LayoutParams(0, DensityUtil.dp2px(35));
        nameInputLP.topToTop = nameTV.getId();
        nameInputLP.leftToRight = nameTV.getId();
        nameInputLP.bottomToBottom = nameTV.getId();
        nameInputLP.rightToRight = 0;
        nameInputLP.rightMargin = nameInputLP.leftMargin = padding;
        formLayout.addView(nameInput, nameInputLP);
        //存档描述
        LinearLayout desBox = new LinearLayout(context);

        desBox.setId(desBox.hashCode());


        desBox.setOrientation(LinearLayout.VERTICAL);
        // Vertical box placed under the name input that holds the description label and input side
        // by side in a horizontal row.
        ConstraintLayout.LayoutParams llp2 = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        llp2.topToBottom = nameInput.getId();
        formLayout.addView(desBox, llp2);
        LinearLayout descriptionBox = new LinearLayout(context);
        descriptionBox.setId(descriptionBox.hashCode());
        descriptionBox.setOrientation(LinearLayout.HORIZONTAL);
        descriptionBox.setGravity(Gravity.TOP);
        LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        desBox.addView(descriptionBox, tlp);
        TextView desTV = new TextView(context);
        desTV.setId(desTV.hashCode());
        desTV.setText("存档描述");
        desTV.setTextSize(12);
        desTV.setIncludeFontPadding(false);

        desTV.setTextColor(0xCCFFFFFF);
        LinearLayout.LayoutParams desTVLp = new LinearLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Same nesting as for the name label: leftMargin becomes 10dp and topMargin becomes 20dp.
        desTVLp.topMargin = (desTVLp.leftMargin = padding) * 2;
        descriptionBox.addView(desTV, desTVLp);

        descriptionInput = new EditText(context);
        descriptionInput.setId(descriptionInput.hashCode());
        descriptionInput.setTextSize(12);
        descriptionInput.setTextColor(Color.WHITE);
        descriptionInput.setHint("详细地描述一下存档，会更具吸引力！\n不超过500个字");
        descriptionInput.setGravity(Gravity.TOP);
        descriptionInput.setPadding(padding, padding, padding, padding);

        descriptionInput.setHintTextColor(0x4dffffff);
        descriptionInput.setBackgroundDrawable(DrawableUtils.getRoundRectDrawable(ColorRes.inputBg, padding));
        LinearLayout.LayoutParams tlp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        tlp2.leftMargin = padding;
        tlp2.rightMargin = padding;
        tlp2.topMargin = padding * 2;
        descriptionBox.addView(descriptionInput, tlp2);

        // 上传照片列表（使用 RecyclerView）
        photoRecyclerView = new RecyclerView(context);
        photoRecyclerView.setId(photoRecyclerView.hashCode());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        photoRecyclerView.setLayoutManager(linearLayoutManager);
        // Width 0 between nameInput's left edge and the parent's right edge, so the photo strip
        // lines up with the inputs above it.
        ConstraintLayout.LayoutParams photoLp = new ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        photoLp.topToBottom = desBox.getId();
        photoLp.leftToLeft = nameInput.getId();

        photoLp.rightToRight = 0;
        photoLp.rightMargin = padding;
        photoLp.topMargin = padding * 2;
        formLayout.addView(photoRecyclerView, photoLp);
        // 上传照片列表
        TextView photoTitle = new TextView(context);
        photoTitle.setId(photoTitle.hashCode());
        photoTitle.setText("上传照片");
        photoTitle.setTextSize(12);
        photoTitle.setTextColor(0xCCFFFFFF);
        ConstraintLayout.LayoutParams photoTitleLp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        // Binding both top and bottom to the strip centers the label vertically beside it.
        photoTitleLp.topToTop = photoRecyclerView.getId();
        photoTitleLp.bottomToBottom = photoRecyclerView.getId();
        photoTitleLp.leftToLeft = 0;
        photoTitleLp.leftMargin = padding;
        formLayout.addView(photoTitle, photoTitleLp);
        //照片上传tip，支持jpg、png格式，最多5张
        TextView photoTip = new TextView(context);
        photoTip.setId(photoTip.hashCode());
        photoTip.setText("支持jpg、png格式，最多5张");
        photoTip.setTextSize(10);
        photoTip.setTextColor(0xB3FFFFFF);
        photoTip.setIncludeFontPadding(false);
        ConstraintLayout.LayoutParams photoTipLp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        photoTipLp.topToBottom = photoRecyclerView.getId();
        photoTipLp.leftToLeft = photoRecyclerView.getId();
        photoTipLp.topMargin = DensityUtil.dp2px(8);
        formLayout.addView(photoTip, photoTipLp);
        SpannableStringBuilder ssb = new SpannableStringBuilder("支持jpg、png格式，最多5张");
        // Colors characters 12 to 15, the closing 最多5张 of the 16-character tip, red. With
        // SPAN_EXCLUSIVE_INCLUSIVE, text inserted at the span's end would also take the color.
        ssb.setSpan(new ForegroundColorSpan(0xFFFF5C5C), 12, 12 + 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // Replaces the plain text set earlier with the styled version.
        photoTip.setText(ssb);
        //上传者
        uploaderInput = new EditText(context);
        uploaderInput.setId(uploaderInput.hashCode());
        uploaderInput.setTextSize(12);
        uploaderInput.setTextColor(Color.WHITE);
        uploaderInput.setHint("请输入上传者名称");
        uploaderInput.setGravity(Gravity.CENTER_VERTICAL);
        uploaderInput.setPadding(padding, 0, padding, 0);
        uploaderInput.setSingleLine();
        uploaderInput.setHintTextColor(0x4dffffff);
        uploaderInput.setBackgroundDrawable(DrawableUtils.getRoundRectDrawable(ColorRes.inputBg, padding));

        ConstraintLayout.LayoutParams uploaderLP = new ConstraintLayout.LayoutParams(0, DensityUtil.dp2px(35));
        uploaderLP.topToBottom = photoTip.getId();
        // Left-aligned with the tip, which is aligned with the photo strip, so all the inputs
        // share one left column.
        uploaderLP.leftToLeft = photoTip.getId();
        uploaderLP.rightToRight = 0;
        // rightMargin becomes 10dp and topMargin 20dp.
        uploaderLP.topMargin = 2 * (uploaderLP.rightMargin = padding);
        formLayout.addView(uploaderInput, uploaderLP);
        TextView uploaderLabel = new TextView(context);
        uploaderLabel.setId(uploaderLabel.hashCode());
        uploaderLabel.setText("上传者");
        uploaderLabel.setTextSize(12);
        uploaderLabel.setTextColor(0xCCFFFFFF);
        ConstraintLayout.LayoutParams uploaderLabelLP = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        uploaderLabelLP.topToTop = uploaderInput.getId();
        uploaderLabelLP.bottomToBottom = uploaderInput.getId();
        uploaderLabelLP.leftToLeft = 0;
        uploaderLabelLP.leftMargin = padding;
        formLayout.addView(uploaderLabel, uploaderLabelLP);


        confirmBtn.setOnClickListener(new SubmitClickListener(this));
        this.photoFiles = new TreeMap<>();
        // The handler binds to the looper of the thread that builds this view; null is passed as
        // its second argument.
        handler = new UploadHandler(context, null);
        this.photoList.clear();
        // The list starts with a single bean of type 2.
        photoList.add(new ModPhotoBean(2));
        photoAdapter = new PhotoAdapter(photoList, context, parentLayout, position -> {
        });
        photoRecyclerView.setAdapter(photoAdapter);
        // Constructing the view is enough to show it, because it adds itself to parent at full
        // size.
        parent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Rebuilds photoFiles from photoList. Each entry whose type is not 2 gets a new type-1 bean
     * whose file is, in order of preference, a compressed copy, the path resolved from its uri, or
     * its own image path. Any exception ends the loop and is only printed, so the entries built so
     * far stay.
     */
    public void getImageFile() {
        try {
            photoFiles.clear();
            for (int i = 0; i < photoList.size(); i++) {
                ModPhotoBean m = photoList.get(i);
                if (m.getType() != 2) {
                    // Names are made unique by millis and photoList index; for example, the third
                    // entry becomes <millis>_2.png in the temporary folder.
                    String imagePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                            + "/7723/imagetamp_local/"
                            + System.currentTimeMillis() + "_" + i + ".png";
                    File corpFile = new File(imagePath);  //需要保存到本地的文件
                    // The parent folder and an empty file are created first; a failure here is
                    // only printed, and compression is still tried.
                    if (!corpFile.exists()) {
                        File parentFile = corpFile.getParentFile();
                        boolean isCreated = parentFile.exists();
                        if (!isCreated) isCreated = parentFile.mkdirs();
                        if (isCreated) {
                            try {
                                corpFile.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    File f = null;
                    try {

                        // The stream source reopens the entry's uri through the content resolver;
                        // an IOException leaves f null, and the fallbacks below take over.
                        f = new ImageCompressor(new StreamSource() {
                            @Override
                            protected InputStream open() throws FileNotFoundException {
                                return activity.getContentResolver().openInputStream(m.getUri());
                            }
                        }, corpFile, true).compress();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                    ModPhotoBean mm = new ModPhotoBean(1, m.getUri());

                    // canUseFile is set only when the compressed copy was produced.
                    if (f != null) {
                        mm.setCanUseFile(true);
                    }
                    if (f == null) {
                        f = getFileFromUri(m.getUri());
                    }

                    if (f == null) f = new File(m.getImagePath());
                    mm.setFile(f);
                    // Position and key both equal the current map size, so keys run 0, 1, 2…
                    // without gaps. For example, the list [A, B, type-2] gives keys 0 and 1.
                    mm.setPostion(photoFiles.size());
                    photoFiles.put(photoFiles.size(), mm);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a file or content uri to a File on disk through MediaStore's DATA column; any other
     * scheme, or a missing path, returns null.
     */
    public File getFileFromUri(Uri uri) {
        File f = null;
        String filePath = null;
        // For a file uri, the decoded path is looked up among external images by DATA; when no row
        // matches, the decoded path itself is used.
        if ("file".equals(uri.getScheme())) {
            filePath = uri.getEncodedPath();
            if (filePath != null) {
                filePath = Uri.decode(filePath);
                ContentResolver cr = activity.getContentResolver();
                StringBuffer buff = new StringBuffer();
                buff.append("(")
                        .append(MediaStore.Images.ImageColumns.DATA)
                        .append("=")
                        .append("?")
                        .append(")");
                Cursor cur = cr.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.ImageColumns._ID,
                                MediaStore.Images.ImageColumns.DATA},
                        buff.toString(), new String[]{filePath}, null);
                int index = 0;
                int dataIdx = 0;
                // If several rows match, the id and path of the last one win.
                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                    index = cur.getInt(cur.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                    dataIdx = cur.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    filePath = cur.getString(dataIdx);
                }
                cur.close();
                // The content uri built from the id is only printed; the result comes from
                // filePath.
                if (index != 0) {
                    Uri u = Uri
                            .parse("content://media/external/images/media/" + index);
                    System.out.println("temp uri is :" + u);
                }
            }
            if (filePath != null) {
                f = new File(filePath);
            }
        } else if ("content".equals(uri.getScheme())) {
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            ContentResolver contentResolver = activity.getContentResolver();
            Cursor cursor = contentResolver.query(uri, filePathColumn, null,
                    null, null);
            try {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
                    filePath = cursor.getString(columnIndex);
                }
            } finally {
                cursor.close();
            }
            if (filePath != null) {
                f = new File(filePath);
            }
        }
        return f;
    }

    /** Hears that the form was closed, by its back title or after a finished upload. */
    public interface UploadCallback {
        void onClosed();
    }

    /**
     * Turns numbered messages from the upload steps into state changes, toasts and UI updates on
     * the looper it was created with; each message is ignored once the referenced activity has
     * been collected.
     */
    public class UploadHandler extends Handler {

        /**
         * WeakReference to the activity this handler belongs to.
         */
        public WeakReference mActivity = null;

        /**
         * Creates a handler bound to the given activity.
         */
        public UploadHandler(Activity activity,
                             View.OnClickListener barrageManager) {
            // Only a weak reference is kept, so queued messages do not keep the activity alive.
            mActivity = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Just return if the WeakReference's referent has been garbage collected.
            if (mActivity.get() == null) {
                return;
            }
            // Cases 1, 3, 4 and 7 end the upload and dismiss progressDialog, which must already be
            // set by then; 3, 4 and 7 also show a toast.
            switch (msg.what) {
                case 1:
                    finished = true;
                    progressDialog.dismiss();
                    break;
                case 2:
                    // Message 2 carries one uploaded URL as a String.
                    String qn = (String) msg.obj;
                    uploadedUrls.add(qn);
                    break;
                case 3:
                    finished = true;
                    Toast.makeText(activity, "网络错误", Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                    break;
                case 4:
                    finished = true;
                    Toast.makeText(activity, "服务端异常", Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                    break;
                case 5:
                    if (violationIndexes != null && violationIndexes.size() > 0) {


                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Sorting and then reversing puts the largest index first, so one
                                // removal never shifts the indexes still to be removed; for
                                // example, [3, 1] removes index 3 and then index 1.
                                Collections.sort(violationIndexes);
                                Collections.reverse(violationIndexes);

                                for (int i = 0; i < violationIndexes.size(); i++) {
                                    // photoFiles is keyed by Integer, so this removes by key.
                                    photoFiles.remove(violationIndexes.get(i));
                                    // The int cast selects List.remove(int) and removes by
                                    // position; passing the Integer would call remove(Object) and
                                    // search for an equal element instead.
                                    photoList.remove(((int) violationIndexes.get(i)));
                                    // After each removal, a type-2 bean is appended if the list is
                                    // empty or no longer ends with one.
                                    if (photoList.size() == 0 || photoList.get(photoList.size() - 1).getType() != 2) {
                                        photoList.add(new ModPhotoBean(2));
                                    }
                                    photoAdapter.notifyDataSetChanged();


                                }


                            }
                        });
                    }
                    // A flagged photo has ended the upload, so nothing more is packed or sent.
                    if (!violationIndexes.isEmpty()) {
                        break;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Both steps are posted on progressView, progress at 500 ms and
                            // archiving at 1000 ms, so the archive step runs after the progress
                            // step.
                            progressView.postDelayed(new UploadTaskProgressRunnable(UploadView.this), 500);
                            progressView.postDelayed(new ArchiveRunnable(UploadView.this), 500 * 2);

                        }
                    });

                    break;
                case 6:
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Message 6 carries the flagged photo's key in photoFiles as
                                    // an int; the toast shows it counted from 1, so key 0 reads as
                                    // picture 1.
                                    int postion = ((int) msg.obj);
                                    violationIndexes.add(postion);
                                    Toast.makeText(activity, "图" + (postion + 1) + "涉嫌违规", Toast.LENGTH_LONG).show();
                                    File file = photoFiles.get(postion).getFile();
                                    // Only files inside the temporary image folder are deleted, so
                                    // a fallback file resolved from the user's own storage is left
                                    // alone.
                                    if (file.exists() && file.getAbsolutePath().startsWith(Environment.getExternalStorageDirectory().getAbsolutePath() + "/7723/imagetamp_local/")) {
                                        file.delete();
                                    }
                                } catch (Exception e) {

                                }

                            }
                        });
                    }

                    // These lines run directly in the handler and not in the posted block, so the
                    // upload is marked finished even while that block is still queued.
                    finished = true;
                    progressDialog.dismiss();
                    break;
                case 7:
                    finished = true;
                    Toast.makeText(activity, "失败,请重试", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                    break;
                case 8:
                    // Message 8 moves the bar to 80 and then 90 in 500 ms steps; resultUrl is
                    // stored before UploadFinishTask runs at 1500 ms.
                    progressView.postDelayed(() -> progressView.setProgress(80), 500);
                    progressView.postDelayed(() -> progressView.setProgress(90), 500 * 2);

                    resultUrl = msg.obj.toString();
                    progressView.postDelayed(new UploadFinishTask(UploadView.this), 500 * 3);

            }
        }
    }
}
