/*
 * Builds the full-screen mod upload form and runs the whole upload from one place. The form shows
 * a name, an optional description, optional tags (each shown only when the server detail flag
 * equals 1), a file picker, a photo strip and the uploader name. On confirm, the fields are
 * checked and each photo is copied into the temp image directory and put in photoMap. The code
 * then requests a token, uploads the photos in parallel, zips the chosen files and uploads the zip
 * through the COS transfer manager, and finally posts the form. UploadHandler moves each stage
 * forward by message number, and every stage shares this view's fields: photoMap, uploadedUrls,
 * photoList2, accessToken and loadingDialog.
 */
package jalvino;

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
 * Adds itself to the given parent in the constructor, filling it completely, and removes itself
 * again when the title is tapped or the popup closes.
 */
public class ModUploadFormView extends RelativeLayout{
    public Activity activity;
    public RelativeLayout parentView;

    /**
     * Base spacing unit of 10dp; margins and corner radii are multiples of it, so 2*padding gives
     * 20dp.
     */
    public int padding=DimenUtil.dp(10);

    public EditText modNameEdit;
    public TextView sureButton;
    public EditText modDescEdit;
    public FlexTagLayout tagFlexBox;
    public TextView chooseFileButton;

    public TextView modPathText;

    public PhotoAdapter photoAdapter;

    /**
     * Replaced wholesale on every chooser callback and passed back to FileChooser, so the chooser
     * can show the current selection.
     */
    public List<ChooseModFileBean> chosenFiles =new ArrayList<>();
    /**
     * Filled from ModListLayout.listInfo tags only while empty, so the same bean objects are
     * reused if tag views are built again.
     */
    public List<ModTagBean> tagList =new ArrayList<>();
    /**
     * Backs photoAdapter and always carries a type-2 bean as the plus button next to the real
     * photos.
     */
    public List<ModPhotoBean> photoList=new ArrayList<>();

    /**
     * Keys run 0..n-1 with no gaps because getImageFile uses the current size as each new key; the
     * upload runnables get these keys as indices.
     */
    public TreeMap<Integer, ModPhotoBean> photoMap;
    /**
     * One view per tag in tagList order; the confirm handler reads the chosen state through these
     * views.
     */
    public List<TagItemView> tagViews=new ArrayList<>();
    /**
     * Filled by message 2 of UploadHandler and joined with commas into pic_url by submitModule.
     */
    public List<String> uploadedUrls=new ArrayList<>();//已上传图片的路径

    /**
     * Indices reported through message 6; message 5 removes those entries from photoMap and
     * photoList.
     */
    public List<Integer> photoList2=new ArrayList<>();
    public EditText uploaderEdit;

    public ModPopup popupView;

    /**
     * Set to false when a submit starts and to true on each failure path.
     */
    private boolean isCommiting;
    /**
     * Shows popupView as its content (see initPopup), so showing the dialog shows the popup and
     * dismissing it hides the popup.
     */
    public Dialog loadingDialog;
    /**
     * Set only in the token success callback; compressAndUploadZip and TencentCredentialProvider
     * read it afterwards.
     */
    public AccessTokenBean accessToken;
    /**
     * Length in bytes of the temp zip, read just before its upload and sent as size.
     */
    public long fileSize;
    public String modName;
    /**
     * Assigned the object key before the zip upload finishes, but it is only sent once the upload
     * has succeeded.
     */
    public String tmpUrl;//压缩包腾讯云地址
    public String tagIds;//选中的标签id
    public String modDesc;//描述
    public String uploaderName;


    /**
     * Parent directory of the last chosen file whose parent could be resolved.
     */
    public String localFilePath;
    /**
     * True when the chosen files lie in more than one parent directory; it decides what
     * submitModule sends as file_url.
     */
    public boolean useFileUrl;

    public RecyclerView photoRecycler;

    public BackListener backListener;

    /**
     * Created in initPhotoList with the no-argument Handler constructor, so it runs on the looper
     * of the thread that built this view.
     */
    public UploadHandler handler;

    /**
     * The order matters: initViews creates photoRecycler and the buttons, initPopup creates
     * loadingDialog, which the confirm click needs, and initPhotoList attaches the adapter to
     * photoRecycler, which must already exist.
     */
    public ModUploadFormView(Activity activity, RelativeLayout parent, BackListener backToMainInferface){
        super(activity);
        parentView = parent;
        this.activity=activity;
        backListener=backToMainInferface;
        initViews();
        initPopup();
        initPhotoList();
        LayoutParams layoutParams=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        parent.addView(this,layoutParams);
    }
    /**
     * 初始化视图
     */
    public void initViews() {
        // Consumes clicks on the form's background so they do not reach views beneath it in
        // parentView.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //拦截点击事件
            }
        });
        // Empties the temp image directory left by an earlier session before getImageFile writes
        // new copies into it.
        File file=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/7723/imagetamp_local");
        if (file.exists()&&file.isDirectory()){
            FileUtil.clearDir(file);
        }
        final int mainColor=ColorRes2.colorTitle;
        setBackgroundDrawable(DrawableUtil.createRoundDrawable(mainColor,padding));

        //最外层布局
        ViewGroup root=this;



        //标题背景
        RelativeLayout titleView =new RelativeLayout(activity);
        // Views get their ids from hashCode so layout rules can refer to them by id.
        titleView.setId(titleView.hashCode());
        LayoutParams tv_titleLp = new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dp(44));
        // Only the top corners are rounded, matching the title bar's place at the top of the
        // rounded form.
        titleView.setBackgroundDrawable(DrawableUtil.createTopRoundDrawable(mainColor,padding,0,padding,0));
        root.addView(titleView,tv_titleLp);

        //标题
        TextView modTvTitle =new TextView(activity);
        modTvTitle.setId(modTvTitle.hashCode());
        modTvTitle.setTextColor(0xffffffff);
        modTvTitle.setTextSize(16);
        modTvTitle.setText("上传模组");
        modTvTitle.setPadding(DimenUtil.dp(14),0,0,0);
        Drawable backDrawable= DrawableUtil.loadAssetDrawable(activity,"icon_mod_back.png");
        backDrawable.setBounds(0,0,DimenUtil.dp(10),DimenUtil.dp(20));
        modTvTitle.setCompoundDrawablePadding(padding);
        modTvTitle.setCompoundDrawables(backDrawable,null,null,null);
        // The title doubles as the back control: it detaches the form and notifies the owner.
        modTvTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                parentView.removeView(ModUploadFormView.this);
                backListener.onBack();
            }
        });
        LayoutParams tvTitleLp=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvTitleLp.addRule(CENTER_VERTICAL);
        titleView.addView(modTvTitle,tvTitleLp);
        //确认按钮

        sureButton =new TextView(activity);
        sureButton.setId(sureButton.hashCode());
        sureButton.setTextSize(14);
        sureButton.setText("确认上传");
        sureButton.setTextColor(0xffffffff);
        sureButton.setGravity(Gravity.CENTER);
        sureButton.setBackgroundDrawable(DrawableUtil.createRoundDrawable(0xff0d7d22,padding*2));
        LayoutParams tvSureLp=new LayoutParams(LayoutParams.MATCH_PARENT,
                DimenUtil.dp(35));
        // Pinned to the bottom; the scroll view is then laid out between the title bar and this
        // button.
        tvSureLp.addRule(ALIGN_PARENT_BOTTOM);
        tvSureLp.setMargins(padding*4,padding,padding*4,padding);
        root.addView(sureButton,tvSureLp);


        //填写信息背景
        ScrollView scrollView=new ScrollView(activity);
        scrollView.setId(scrollView.hashCode());
        int secondColor=ColorRes2.colorContent;
        scrollView.setBackgroundColor(secondColor);
        LayoutParams svLp=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // RelativeLayout rule 3 is BELOW and rule 2 is ABOVE, so the scroll area fills the space
        // between the title bar and the confirm button.
        svLp.addRule(3,titleView.getId());
        svLp.addRule(2,sureButton.getId());
        root.addView(scrollView,svLp);

        //填写信息布局
        ConstraintLayout infoView=new ConstraintLayout(activity);
        // root now points at the inner constraint layout, so every addView below puts the field
        // into the scrolling area.
        root=infoView;
        root.setId(root.hashCode());
        root.setPadding(0,0,0,padding);
        root.setBackgroundColor(secondColor);
        android.view.ViewGroup.LayoutParams rootLp=new android.view.ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        scrollView.addView(root,rootLp);

        //标题
        TextView tvModName=new TextView(activity);
        tvModName.setId(tvModName.hashCode());
        tvModName.setText("模组名称");
        tvModName.setTextSize(12);
        tvModName.setTextColor(0xccffffff);
        ConstraintLayout.LayoutParams tvNameLp=new ConstraintLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvNameLp.topToTop=0;
        tvNameLp.leftToLeft=0;
        // The assignment inside sets leftMargin to padding, and topMargin becomes twice that: 10dp
        // left and 20dp top.
        tvNameLp.topMargin=(tvNameLp.leftMargin=padding)*2;
        root.addView(tvModName,tvNameLp);

        //输入模组名称
        modNameEdit =new EditText(activity);
        modNameEdit.setId(modNameEdit.hashCode());
        modNameEdit.setTextSize(12);
        modNameEdit.setTextColor(Color.WHITE);
        modNameEdit.setHint("不少于2个字");
        modNameEdit.setGravity(Gravity.CENTER_VERTICAL);
        modNameEdit.setPadding(padding,0,padding,0);
        modNameEdit.setSingleLine();
        modNameEdit.setHintTextColor(0x4dffffff);
        modNameEdit.setBackgroundDrawable(DrawableUtil.createRoundDrawable(ColorRes2.colorInput,padding));
        // Width 0 means match constraints, so the field stretches from the label's right edge to
        // the parent's right edge.
        ConstraintLayout.LayoutParams edtNameLp=new ConstraintLayout.LayoutParams(0, DimenUtil.dp(35));
        edtNameLp.topToTop=tvModName.getId();
        edtNameLp.leftToRight=tvModName.getId();
        edtNameLp.bottomToBottom=tvModName.getId();
        edtNameLp.rightToRight=0;
        edtNameLp.leftMargin=padding;
        edtNameLp.rightMargin=padding;
        root.addView(modNameEdit,edtNameLp);

        //便于调整描述和标签布局
        LinearLayout contentLinearlayout=new LinearLayout(activity);
        contentLinearlayout.setId(contentLinearlayout.hashCode());
        contentLinearlayout.setOrientation(LinearLayout.VERTICAL);
        ConstraintLayout.LayoutParams linearlayoutLp=new ConstraintLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        linearlayoutLp.topToBottom=modNameEdit.getId();
        root.addView(contentLinearlayout,linearlayoutLp);

        //模组描述
        if (ModListLayout.listInfo.getDetail().getDesc_status()==1){
            LinearLayout desLayout=new LinearLayout(activity);
            desLayout.setId(desLayout.hashCode());
            desLayout.setOrientation(LinearLayout.HORIZONTAL);
            desLayout.setGravity(Gravity.TOP);
            LinearLayout.LayoutParams desLayoutLp=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
            contentLinearlayout.addView(desLayout,desLayoutLp);
            TextView tvModContent=new TextView(activity);
            tvModContent.setId(tvModContent.hashCode());
            tvModContent.setText("模组描述");
            tvModContent.setTextSize(12);
            tvModContent.setIncludeFontPadding(false);
            tvModContent.setTextColor(0xccffffff);
            LinearLayout.LayoutParams tvModContentLp=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            tvModContentLp.topMargin=(tvModContentLp.leftMargin=padding)*2;
            desLayout.addView(tvModContent,tvModContentLp);
            modDescEdit =new EditText(activity);
            modDescEdit.setId(modDescEdit.hashCode());
            modDescEdit.setTextSize(12);
            modDescEdit.setTextColor(Color.WHITE);
            modDescEdit.setHint("详细地描述一下模组，会更具吸引力！\n不超过500个字");
            modDescEdit.setGravity(Gravity.TOP);
            modDescEdit.setPadding(padding,padding,padding,padding);
            modDescEdit.setHintTextColor(0x4dffffff);
            modDescEdit.setBackgroundDrawable(DrawableUtil.createRoundDrawable(ColorRes2.colorInput,padding));
            LinearLayout.LayoutParams edtContentLp=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
            edtContentLp.leftMargin=edtContentLp.rightMargin=padding;
            edtContentLp.topMargin=padding*2;
            desLayout.addView(modDescEdit,edtContentLp);
        }



        //标签
        if (ModListLayout.listInfo.getDetail().getTag_status()==1){
            LinearLayout tagsLayout=new LinearLayout(activity);
            tagsLayout.setId(tagsLayout.hashCode());
            tagsLayout.setOrientation(LinearLayout.HORIZONTAL);
            tagsLayout.setPadding(0,padding*2,0,0);
            tagsLayout.setGravity(Gravity.TOP);
            LinearLayout.LayoutParams tagsLp=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
            contentLinearlayout.addView(tagsLayout,tagsLp);
            TextView tvTag=new TextView(activity);
            tvTag.setId(tvTag.hashCode());
            tvTag.setText("分类标签");
            tvTag.setTextSize(12);
            tvTag.setTextColor(0xccffffff);
            tvTag.setIncludeFontPadding(false);
            LinearLayout.LayoutParams tvTagLp=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            tvTagLp.leftMargin=padding;
            tagsLayout.addView(tvTag,tvTagLp);

            //标签
            tagFlexBox=new FlexTagLayout(activity);
            tagFlexBox.setId(tagFlexBox.hashCode());
            tagFlexBox.setFlexWrap(1);
            LinearLayout.LayoutParams tagsFlexBoxLp=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
            tagsFlexBoxLp.leftMargin=tagsFlexBoxLp.rightMargin=padding;
            tagsLayout.addView(tagFlexBox,tagsFlexBoxLp);
            //生成标签
            initTagViews();
        }


        //选择模组文件
        chooseFileButton =new TextView(activity);
        chooseFileButton.setId(chooseFileButton.hashCode());
        chooseFileButton.setText("选择文件");
        chooseFileButton.setTextSize(12);
        chooseFileButton.setTextColor(Color.WHITE);
        chooseFileButton.setGravity(Gravity.CENTER);
        chooseFileButton.setBackgroundDrawable(DrawableUtil.createRoundDrawable(0xff0d7d22, DimenUtil.dp(7)));
        ConstraintLayout.LayoutParams chooseLp=new ConstraintLayout.LayoutParams(DimenUtil.dp(100),DimenUtil.dp(30));
        chooseLp.topToBottom=contentLinearlayout.getId();
        chooseLp.leftToLeft=modNameEdit.getId();

        // The tag row already carries 2*padding top padding of its own, so the button's top margin
        // is padding with tags shown and 2*padding otherwise.
        if (ModListLayout.listInfo.getDetail().getTag_status()==1){
            chooseLp.topMargin=padding;
        }else {
            chooseLp.topMargin=padding*2;
        }
        root.addView(chooseFileButton,chooseLp);

        //模组路径
        TextView tvModPath=new TextView(activity);
        tvModPath.setId(tvModPath.hashCode());
        tvModPath.setText("模组路径");
        tvModPath.setTextSize(12);
        tvModPath.setTextColor(0xccffffff);
        ConstraintLayout.LayoutParams tvModPathLp=new ConstraintLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        tvModPathLp.topToTop=chooseFileButton.getId();
        tvModPathLp.bottomToBottom=chooseFileButton.getId();
        tvModPathLp.leftToLeft=0;
        tvModPathLp.leftMargin=padding;
        root.addView(tvModPath,tvModPathLp);

        //显示选择的文件路径
        modPathText =new TextView(activity);
        modPathText.setId(modPathText.hashCode());
        modPathText.setText("");
        modPathText.setTextSize(10);
        modPathText.setTextColor(0xb3ffffff);
        modPathText.setMaxLines(2);
        modPathText.setEllipsize(TextUtils.TruncateAt.END);
        // Width 0 lets the path text fill the space between the choose button and the right edge,
        // wrapping to at most two lines before an ellipsis.
        ConstraintLayout.LayoutParams pathLp=new ConstraintLayout.LayoutParams(0,LayoutParams.WRAP_CONTENT);
        pathLp.topToTop=chooseFileButton.getId();
        pathLp.bottomToBottom=chooseFileButton.getId();
        pathLp.leftToRight=chooseFileButton.getId();
        pathLp.rightToRight=0;
        pathLp.leftMargin=padding/2;
        pathLp.rightMargin=padding;
        root.addView(modPathText,pathLp);


        //图片列表
        photoRecycler=new RecyclerView(activity);
        photoRecycler.setId(photoRecycler.hashCode());
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        // The photo strip scrolls sideways.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        photoRecycler.setLayoutManager(layoutManager);
        ConstraintLayout.LayoutParams photoRecyclerLp=new ConstraintLayout.LayoutParams(0,LayoutParams.WRAP_CONTENT);
        photoRecyclerLp.topToBottom=chooseFileButton.getId();
        photoRecyclerLp.leftToLeft=chooseFileButton.getId();
        photoRecyclerLp.rightToRight=0;
        photoRecyclerLp.topMargin=padding*2;
        photoRecyclerLp.rightMargin=padding;
        root.addView(photoRecycler,photoRecyclerLp);

        //上传照片标题
        TextView tvChoosePhote=new TextView(activity);
        tvChoosePhote.setId(tvChoosePhote.hashCode());
        tvChoosePhote.setText("上传照片");
        tvChoosePhote.setTextSize(12);
        tvChoosePhote.setTextColor(0xccffffff);
        ConstraintLayout.LayoutParams tvPhotoLp=new ConstraintLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        tvPhotoLp.topToTop=photoRecycler.getId();
        tvPhotoLp.bottomToBottom=photoRecycler.getId();
        tvPhotoLp.leftToLeft=0;
        tvPhotoLp.leftMargin=padding;
        root.addView(tvChoosePhote,tvPhotoLp);

        //tip
        TextView tvChoosePhoteTip=new TextView(activity);
        tvChoosePhoteTip.setId(tvChoosePhoteTip.hashCode());
        tvChoosePhoteTip.setText("支持jpg、png格式，最多5张");
        tvChoosePhoteTip.setTextSize(10);
        tvChoosePhoteTip.setTextColor(0xb3ffffff);
        tvChoosePhoteTip.setIncludeFontPadding(false);
        ConstraintLayout.LayoutParams tipLp=new ConstraintLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        tipLp.topToBottom=photoRecycler.getId();
        tipLp.leftToLeft=photoRecycler.getId();
        tipLp.topMargin=DimenUtil.dp(8);
        root.addView(tvChoosePhoteTip,tipLp);
        //字符串拼接
        String str1="支持jpg、png格式，";
        String str2="最多5张";


        //字符串拼接
        SpannableStringBuilder builder=new SpannableStringBuilder(str1+str2);
        ForegroundColorSpan colorSpan=new ForegroundColorSpan(0xffff5c5c);
        // The first part is 12 characters and the second 4, so characters 12 to 16, the photo
        // limit, are colored red.
        builder.setSpan(colorSpan,str1.length(),str1.length()+str2.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tvChoosePhoteTip.setText(builder);




        //输入上传者
        uploaderEdit =new EditText(activity);
        uploaderEdit.setId(uploaderEdit.hashCode());
        uploaderEdit.setTextSize(12);
        uploaderEdit.setTextColor(Color.WHITE);
        uploaderEdit.setHint("请输入上传者名称");
        uploaderEdit.setGravity(Gravity.CENTER_VERTICAL);
        uploaderEdit.setPadding(padding,0,padding,0);
        uploaderEdit.setSingleLine();
        // Prefilled with the user's nickname; with focus disabled the user cannot edit it, but
        // confirm still checks it for emptiness and length.
        uploaderEdit.setText(DeviceUtil.getInstance().getUserInfo().getNickname());
        uploaderEdit.setHintTextColor(0x4dffffff);
        uploaderEdit.setFocusable(false);
        uploaderEdit.setFocusableInTouchMode(false);
        uploaderEdit.setBackgroundDrawable(DrawableUtil.createRoundDrawable(ColorRes2.colorInput,padding));
        ConstraintLayout.LayoutParams uploaderLp=new ConstraintLayout.LayoutParams(0, DimenUtil.dp(35));
        uploaderLp.topToBottom=tvChoosePhoteTip.getId();
        uploaderLp.leftToLeft=tvChoosePhoteTip.getId();
        uploaderLp.rightToRight=0;
        // Sets rightMargin to padding and topMargin to 2*padding.
        uploaderLp.topMargin=(uploaderLp.rightMargin=padding)*2;
        root.addView(uploaderEdit,uploaderLp);

        //上传者标题
        TextView tvUploader=new TextView(activity);
        tvUploader.setId(tvUploader.hashCode());
        tvUploader.setText("上传者");
        tvUploader.setTextSize(12);
        tvUploader.setTextColor(0xccffffff);
        ConstraintLayout.LayoutParams uploadLp=new ConstraintLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        uploadLp.topToTop=uploaderEdit.getId();
        uploadLp.bottomToBottom=uploaderEdit.getId();
        uploadLp.leftToLeft=0;
        uploadLp.leftMargin=padding;
        root.addView(tvUploader,uploadLp);


        /**
         点击选择文件按钮
         */
        chooseFileButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chooser opens only when the storage permission check returns true; otherwise
                // the click does nothing here.
                boolean isGranted = FileUtil.checkStoragePermission(activity);
                if (isGranted){
                    new FileChooser(activity,ModUploadFormView.this, chosenFiles, new FileChooser.ChooseCallback() {
                        @Override
                        public void onChoose(List<ChooseModFileBean> beansList) {

                            chosenFiles.clear();
                            chosenFiles.addAll(beansList);
                            // Reset on every pick, so the flag reflects only the current
                            // selection.
                            useFileUrl=false;

                            Set<String> set=new HashSet<>();
                            String paths="";
                            for (ChooseModFileBean bean:beansList) {
                                // Each display path is followed by a semicolon, so picks "a" and
                                // "b" show as "a;b;".
                                paths=paths+bean.getShowPath()+";";
                                try {
                                    File newFile=new File(bean.getPath());
                                    // Overwritten on each loop pass, so the last file's parent
                                    // wins. If resolving the parent throws, the exception is
                                    // swallowed and that file adds nothing to the set.
                                    localFilePath=newFile.getParentFile().getAbsolutePath();
                                    set.add(newFile.getParentFile().getAbsolutePath());
                                }catch (Exception e){

                                }

                            }

                            // For example, /x/a.zip and /y/b.zip give a set of size 2, so
                            // useFileUrl is true; two files in /x leave it false.
                            if (set.size()>1){
                                useFileUrl=true;
                            }

                            modPathText.setText(paths);
                        }
                    });
                }
            }
        });


        /*
        点击确认上传,首先校验
         */
        sureButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order, and the first failure shows a toast and stops. The uploader
                // name is trimmed, so surrounding spaces don't count towards its 12 character limit.
                modName = modNameEdit.getText().toString().trim();
                // Reset on every attempt so that ids from an earlier failed attempt do not pile
                // up.
                tagIds="";
                uploaderName=uploaderEdit.getText().toString().trim();
                if (TextUtils.isEmpty(modName)) {
                    Toast.makeText(activity,"请输入模组名称",Toast.LENGTH_SHORT).show();
                    return;
                }else if (modName.length()<2){
                    Toast.makeText(activity,"模组名称不少于两个字",Toast.LENGTH_SHORT).show();
                    return;
                }


                if (ModListLayout.listInfo.getDetail().getDesc_status()==1){
                    modDesc= modDescEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(modDesc)){
                        Toast.makeText(activity,"请输入模组描述",Toast.LENGTH_SHORT).show();
                        return;
                    }else if (modDesc.length()>500){
                        Toast.makeText(activity,"模组描述不多于500字",Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                if (ModListLayout.listInfo.getDetail().getTag_status()==1) {
                    for (TagItemView tagItemView : tagViews) {
                        if (tagItemView.getModTagBean().isChoose()) {
                            // Chosen tags with ids 3 and 7 build "3,7,", and the trailing comma is
                            // cut off below.
                            tagIds += tagItemView.getModTagBean().getId() + ",";
                        }
                    }

                    if (TextUtils.isEmpty(tagIds)) {
                        Toast.makeText(activity, "至少选择一个标签", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    //去掉tagids 结尾的逗号
                    tagIds=tagIds.substring(0,tagIds.length()-1);

                }
                if (chosenFiles.size()==0){
                    Toast.makeText(activity,"请选择要上传的文件",Toast.LENGTH_SHORT).show();
                    return;
                }

                // Rebuilds photoMap from photoList before the check. The plus placeholder is
                // skipped, so only real photos count towards the minimum of one.
                getImageFile();

                if (photoMap.size()==0){
                    Toast.makeText(activity,"请至少选择一张图片",Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(uploaderName)){
                    Toast.makeText(activity,"请输入上传者名称",Toast.LENGTH_SHORT).show();
                    return;
                }else if (uploaderName.length()>12){
                    Toast.makeText(activity,"上传者名称最长12个字",Toast.LENGTH_SHORT).show();
                    return;
                }



                // Cleared before the token request so URLs from a failed attempt are not sent
                // again.
                uploadedUrls.clear();
                isCommiting=false;
                // Shows popupView, the dialog's content, while the upload runs.
                loadingDialog.show();
                //请求token后上传
                requestUploadToken();

            }
        });
    }

    /*
    生成模组标签
     */
    public void initTagViews(){
        // Tags are fetched only once; later calls reuse the cached beans.
        if (tagList.size()==0) {
            tagList.addAll(ModListLayout.listInfo.getTags());
        }

        for (final ModTagBean tag:tagList) {
            // Each tag starts unchosen, so a fresh form has no preselected tags.
            tag.setChoose(false);
            final TagItemView tvLinear = new TagItemView(activity, tag);
            tvLinear.setId(tvLinear.hashCode());
            tagFlexBox.addView(tvLinear);
            tagViews.add(tvLinear);
            tvLinear.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flips the bean's chosen flag, then asks the view to redraw from the bean.
                    tag.setChoose(!tag.isChoose());
                    tvLinear.refresh();
                }
            });
        }
    }

    /**
     * 初始化照片列表
     */
    public void initPhotoList(){
        // A TreeMap keeps keys in ascending order, so iteration follows the photo order.
        photoMap = new TreeMap<>();
        handler=new UploadHandler(activity);

        photoList.clear();
        //添加一个为加号按钮
        photoList.add(new ModPhotoBean(2));
        photoAdapter=new PhotoAdapter(photoList, activity, parentView, new PhotoAdapter.OnPhotoClickListener() {
            @Override
            public void onPhotoClick(int postion) {}
        });
        photoRecycler.setAdapter(photoAdapter);
    }
    /**
     生成photoMap 用于上传
     */
    public void getImageFile() {
        try {
            // Cleared so repeated confirms start from an empty map.
            photoMap.clear();

            //内部存储上传文件
            for (int i = 0; i < photoList.size(); i++) {
                final ModPhotoBean bean=photoList.get(i);
                // Type 2 is the plus placeholder and is not uploaded.
                if (bean.getType()!=2){
                    // Names are unique per call and index, for example <millis>_1.png for the
                    // second list entry.
                    String temPath=Environment.getExternalStorageDirectory().getAbsolutePath()+"/7723/imagetamp_local/"+System.currentTimeMillis()+"_"+i+".png";
                    File tagImg= new File(temPath);
                    if(!tagImg.exists()){// 判断文件是否存在
                        File current = tagImg.getParentFile();
                        // Creates the parent directory when needed; a failed createNewFile is only
                        // logged.
                        if (current.exists() || current.mkdirs()) {
                            try {
                                tagImg.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }


                    File file=null;
                    try {
                        // The stream factory opens the photo's URI through the content resolver,
                        // and the File returned by close() becomes the upload file; an IOException
                        // leaves file null.
                        file = new ReopenableStream(new LoginUtils() {
                            @Override
                            public InputStream createStream() throws FileNotFoundException {
                                return activity.getContentResolver().openInputStream(bean.getUri());
                            }
                        },tagImg,true).close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    ModPhotoBean newBean = new ModPhotoBean(1, bean.getUri());
                    if (file!=null){
                        // canUseFile is true only when the stream copy produced a file, not when a
                        // fallback below was used.
                        newBean.setCanUseFile(true);
                    }
                    // The fallbacks run in order: the stream copy, then the path from
                    // getFileFromUri, then the bean's own image path.
                    if (file==null){
                        file  = getFileFromUri(bean.getUri());
                    }
                    if (file==null){
                        file  = new File(bean.getImagePath());
                    }

                    newBean.setFile(file);
                    // The key equals the map's size, so photoList [photo, plus, photo] gives keys
                    // 0 and 1.
                    newBean.setPostion(photoMap.size());
                    photoMap.put(photoMap.size(),newBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据uri查找图片文件
     */
    public File getFileFromUri(Uri uri){
        // For a file URI, the path is decoded and matched against MediaStore _data. For a content
        // URI, the first row's _data column is read. Any other scheme returns null.
        String path=null;
        if ("file".equals(uri.getScheme())){
            path=uri.getEncodedPath();
            if (path!=null){
                path=Uri.decode(path);
                ContentResolver cr=activity.getContentResolver();
                StringBuffer buff=new StringBuffer();
                buff.append("(");
                buff.append("_data");
                buff.append("=");
                buff.append("?");
                buff.append(")");
                Cursor cur=cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,new String[]{"_id","_data"},
                        buff.toString(),new String[]{path},null);
                int index=0;
                cur.moveToFirst();
                // Every matching row overwrites path and index, so the last row wins; with no
                // rows, the decoded path is kept.
                while (!cur.isAfterLast()){
                    index=cur.getColumnIndex("_id");
                    index=cur.getInt(index);
                    int dataIdx=cur.getColumnIndex("_data");
                    path=cur.getString(dataIdx);
                    cur.moveToNext();
                }
                cur.close();
                // The rebuilt content URI is only printed; the method still returns the file path.
                if (index!=0){
                    Uri u=Uri.parse("content://media/external/images/media/"+index);
                    System.out.println("temp uri is :"+u);
                }
            }
            if (path!=null){
                return new File(path);
            }
        }else if ("content".equals(uri.getScheme())){
            String[] proj={"_data"};
            // When the cursor has no row, path stays null and new File(null) throws
            // NullPointerException, which the outer catch in getImageFile absorbs.
            Cursor cursor=activity.getContentResolver().query(uri,proj,null,null,null);
            if (cursor.moveToFirst()){
                int columnIndex=cursor.getColumnIndexOrThrow("_data");
                path=cursor.getString(columnIndex);
            }
            cursor.close();
            return new File(path);
        }
        return null;
    }


    /**
     * 请求一个上传token
     */
    public final void requestUploadToken() {
       // Both the fail and error callbacks toast the message, mark the commit as finished and hide
       // the dialog.
       TokenFetcher.fetch(activity, new TokenFetcher.TokenCallback() {
           @Override
           public void onFail(int code, String errorMsg) {
               Toast.makeText(activity,errorMsg,Toast.LENGTH_LONG).show();
               isCommiting=true;
               loadingDialog.dismiss();
           }

           @Override
           public void onError(int code, String errorMsg) {
               Toast.makeText(activity,errorMsg,Toast.LENGTH_LONG).show();
               isCommiting=true;
               loadingDialog.dismiss();
           }

           @Override
           public void onSuccess(AccessTokenBean data) {
               // Stored here because the zip upload and TencentCredentialProvider read it later.
               accessToken= data;
               uploadedUrls.clear();
               // photoList2 starts empty so only rejections from this round are removed.
               photoList2.clear();

               // The photos use the token's pic_cts part; the zip later uses pkg_cts.
               startAliyunUpload(accessToken.getPic_cts());
           }
       });
    }



    /**
     * 开启线程去上传图片
     */
    public final void startAliyunUpload(final ALiYunTokenBean tokenBean){
        ThreadPoolHolder.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // await returns only after one countDown for each photo, so each submitted
                    // runnable must count down once.
                    final CountDownLatch cd=new CountDownLatch(photoMap.size());
                    for (int i = 0; i < photoMap.size(); i++) {
                        // The runnables run on a separate executor while this pool thread blocks
                        // on the latch.
                        ColorRes.getInstance().getExecutor().submit(new OSSUploadRunable(activity,cd,i, tokenBean,photoMap, uploadedUrls));
                    }
                    cd.await();
                    //通知完成
                    handler.sendEmptyMessage(5);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    isCommiting=true;
                    loadingDialog.dismiss();
                }
            }
        });
    }


    /**
     * 压缩选中的文件后上传
     */
    public void compressAndUploadZip() {
        ColorRes.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The chosen files are zipped to temp.zip in the app cache; status 1 continues to
                // the zip upload, and any other status ends the attempt with a toast.
                ZipUtil.zipFiles(chosenFiles, FileUtil.getAppCacheDir(activity)+"/temp.zip", new ZipCallback() {
                    @Override
                    public void onZipResult(int zipStatue) {
                        if (zipStatue==1){
                            // accessToken is set here because this runs only after the token
                            // callback stored it.
                            startTencentUpload(accessToken.getPkg_cts());
                        }else {
                            loadingDialog.dismiss();
                            Toast.makeText(activity,"异常，请重试",Toast.LENGTH_SHORT).show();
                            isCommiting=true;
                        }
                    }
                });
            }
        });
    }

    /**
     * 开启线程去上传压缩文件
     */
    public final void startTencentUpload(final TencentCloudTokenBean tokenBean) {
        ThreadPoolHolder.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String region = tokenBean.getRegion();

                // The credential provider reads accessToken each time it is asked, so it needs the
                // token stored by requestUploadToken.
                oo0Ou1f3oo0Oucaau1f3   myCredentialProvider =new TencentCredentialProvider();



                CosXmlServiceConfig serviceConfig = new CosXmlServiceConfig.Builder()
                        .setRegion(region)
                        .setDebuggable(true)
                        .isHttps(true)
                        .builder();



                CosXmlService   cosXmlService  =
                        new CosXmlService(activity,serviceConfig,myCredentialProvider);



                TransferConfig transferConfig = new TransferConfig.Builder().build();

                TransferManager transferManager = new TransferManager(cosXmlService, transferConfig);

                String bucket = tokenBean.getBucket();//存储桶

                // The key is tmp_dir plus the current millis plus the device id plus ".zip", for
                // example "<tmp_dir><millis><did>.zip".
                String cosPath = tokenBean.getTmp_dir() + System.currentTimeMillis()+ ModListLayout.did+".zip";//对象在存储桶中的位置

                // The same path compressAndUploadZip wrote to.
                String srcPath = FileUtil.getAppCacheDir(activity)+"/temp.zip";//本地文件的绝对路径

                File file=new File(srcPath);
                // File.length() returns 0 for a missing file, so a zip that was never written
                // reports size 0.
                fileSize=file.length();

                tmpUrl=cosPath;

                //若存在初始化分片上传的UploadId，则赋值对应的uploadId值用于续传；否则，赋值null
                String uploadId = null;

                COSXMLUploadTask cosxmlUploadTask = transferManager.upload(bucket, cosPath, srcPath, uploadId);

                cosxmlUploadTask.setCosXmlProgressListener(new CosXmlProgressListener() {
                    @Override
                    public void onProgress(long complete, long target) {
                        // Progress is only logged, not shown.
                        Log.e("asdasd",complete+"|||"+target);
                    }
                });
                cosxmlUploadTask.setCosXmlResultListener(new CosXmlResultListener() {
                    @Override
                    public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                        COSXMLUploadTask.COSXMLUploadTaskResult uploadResult = (COSXMLUploadTask.COSXMLUploadTaskResult) result;

                        // Message 8 makes UploadHandler call submitModule on its own thread.
                        handler.sendEmptyMessage(8);
                    }
                    @Override
                    public void onFail(CosXmlRequest request, CosXmlClientException exception,
                            CosXmlServiceException serviceException) {
                        // Prints whichever exception the SDK passed; one of the two is non-null.
                        if (exception != null) {
                            exception.printStackTrace();
                        } else {
                            serviceException.printStackTrace();
                        }
                        isCommiting=true;
                        // Message 7 shows the retry toast and hides the dialog.
                        handler.sendEmptyMessage(7);
                    }
                });
                cosxmlUploadTask.setTransferStateListener(new TransferStateListener() {
                    @Override
                    public void onStateChanged(TransferState state) {}
                });
            }
        });
    }
    /**
     * 提交一个模组提供给服务器
     */
    public void submitModule() {
        Map<String, Object> params = new HashMap<>();
        params.put("name",modName);
        params.put("manage_id",ModListLayout.listInfo.getDetail().getManage_id());
        // The zip size in bytes read in startTencentUpload.
        params.put("size",fileSize);

        Gson gson=new Gson();
        // When files came from several folders, the JSON of the server's detail object is sent.
        // Otherwise the folder path is sent with "/storage/emulated/0/" removed, so
        // "/storage/emulated/0/mods/pack" becomes "mods/pack".
        String file_url=gson.toJson(ModListLayout.listInfo.getDetail());
        if (useFileUrl){
            params.put("file_url",file_url);
        }else {
            params.put("file_url",localFilePath.replace("/storage/emulated/0/",""));
        }

        params.put("tmp_url", tmpUrl);
        //逗号分隔的图片地址
        String url="";
        // Joins the URLs with commas and no trailing comma: [u1, u2] gives "u1,u2", and an empty
        // list gives "".
        for (int i = 0; i <uploadedUrls.size(); i++) {
            if (TextUtils.isEmpty(url)) {
                url=uploadedUrls.get(i);
            }else {
                url=url+","+uploadedUrls.get(i);
            }
        }

        params.put("pic_url", url);
        params.put("did", ModListLayout.did);
        params.put("author",uploaderName);

        // Tags and description are sent only when their fields were shown, using the same flags as
        // the form.
        if (ModListLayout.listInfo.getDetail().getTag_status()==1) {
            params.put("tags_id", tagIds);
        }

        if (ModListLayout.listInfo.getDetail().getDesc_status()==1) {
            params.put("module_desc", modDesc);
        }

        // The response body is read as a String; onSuccess ignores it and calls finishSubmit.
        HttpClient.post(activity, ServiceInterface.game_module_am,params, new JsonCallback2(activity,new TypeToken<String>(){}.getType()) {
            @Override
            public void onSuccess(Object o, int statusCode) {
                String msg=(String)o;
               finishSubmit();
            }

            @Override
            public void onFail(int code, String errorMsg) {
                isCommiting=true;
                Toast.makeText(context,errorMsg,Toast.LENGTH_SHORT).show();
                loadingDialog.dismiss();
            }

            @Override
            public void onError(int code, String errorMsg) {
                isCommiting=true;
                loadingDialog.dismiss();
                Toast.makeText(context,errorMsg,Toast.LENGTH_SHORT).show();
            }

            // Clears the temp image copies once the server has accepted the mod, then hands
            // control to popupView.onClose().
            public void finishSubmit(){
                File file=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/7723/imagetamp_local");
                if (file.exists()&&file.isDirectory()){
                    FileUtil.clearDir(file);
                }
                popupView.onClose();
            }
        });
    }

    /**
     * 处理上传流程中的消息
     */
    public class UploadHandler extends Handler {
        /**
         * Holds the activity weakly; once it has been collected, handleMessage ignores every
         * message.
         */
        public WeakReference activityRef;
        public UploadHandler(Activity activity){
            activityRef=new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            Object o= activityRef.get();
            if (o==null){
                return;
            }
            switch (msg.what){
                // Ends the attempt: marks the commit as finished and hides the dialog.
                case 1: {
                    isCommiting=true;
                    loadingDialog.dismiss();
                }break;
                case 2: {
                    String url=(String) msg.obj;
                    int num=msg.arg1;
                    // Adds one uploaded image URL taken from msg.obj.
                    uploadedUrls.add(url);
                }break;
                case 3: {
                    Toast.makeText(activity,"网络错误",Toast.LENGTH_LONG).show();
                    loadingDialog.dismiss();
                }break;
                case 4: {
                    Toast.makeText(activity,"服务端异常",Toast.LENGTH_LONG).show();
                    loadingDialog.dismiss();
                }break;
                case 5:{
                    // On the UI thread, indices are sorted and then reversed so they are removed
                    // from highest to lowest; [1, 3] removes 3 before 1, so the first removal does
                    // not shift the second index.
                    if (photoList2!=null&&photoList2.size()>0) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Collections.sort(photoList2);
                                Collections.reverse(photoList2);
                                for (int i = 0; i < photoList2.size(); i++) {
                                    photoMap.remove(photoList2.get(i));
                                    // The int cast selects List.remove(int index) instead of
                                    // remove(Object).
                                    photoList.remove((int) photoList2.get(i));

                                    // Adds the plus placeholder back at the end if removals left
                                    // the list empty or ending in a real photo.
                                    if (photoList.size()==0||photoList.get(photoList.size()-1).getType()!=2){
                                        //添加一个为加号按钮
                                        photoList.add(new ModPhotoBean(2));

                                    }
                                    photoAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                    // The zip stage starts even if photos were rejected.
                    compressAndUploadZip();
                }break;
                case 6:{
                    if (activity!=null){
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    // msg.obj is a 0-based photo index, shown 1-based: index 0 is
                                    // reported as 图1.
                                    int num= (int) msg.obj;
                                    int num2=num+1;
                                    photoList2.add(num);
                                    Toast.makeText(activity,"图"+num2+"涉嫌违规",Toast.LENGTH_LONG).show();
                                    File file=photoMap.get(num).getFile();
                                    // Deletes the file only when it lies in the temp copy
                                    // directory, so the user's original images are never removed.
                                    if (file.exists()&&file.getAbsolutePath().startsWith(Environment.getExternalStorageDirectory().getAbsolutePath()+"/7723/imagetamp_local/")){
                                        file.delete();
                                    }
                                } catch (Exception e) {

                                }
                            }
                        });
                    }
                }break;
                case 7:{
                    // Ends a failed zip upload with a retry toast.
                    isCommiting=true;
                    Toast.makeText(activity,"失败,请重试",Toast.LENGTH_SHORT).show();
                    loadingDialog.dismiss();
                }break;
                case 8:{//成功
                    //把模组解析文件提交服务器
                    submitModule();
                }break;

            }
        }

    }

    public void initPopup() {
        // Closing the popup detaches the form, hides the dialog and notifies the owner.
        popupView =new ModPopup(activity,new ModPopup.PopupListener() {
            @Override
            public void onClose() {
                parentView.removeView(ModUploadFormView.this);
                loadingDialog.dismiss();
                backListener.onBack();
            }
        });
        loadingDialog = new AlertDialog.Builder(activity).create();
        loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        loadingDialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // show() runs AlertDialog's onCreate, which installs its default layout; doing this first
        // keeps the later setContentView from being overwritten.
        loadingDialog.show();
        loadingDialog.dismiss();
        Window window = loadingDialog.getWindow();
        // Clearing these flags lets the popup's inputs take focus and bring up the soft keyboard.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        loadingDialog.setContentView(popupView);
        // Back presses and outside taps cannot close the dialog during an upload.
        loadingDialog.setCancelable(false);
    }

    /**
     * compressAndUploadZip treats status 1 as success and any other value as failure.
     */
    public interface ZipCallback{
        void onZipResult(int zipStatue);
    }

    /**
     * Called each time the form removes itself from parentView.
     */
    public interface BackListener{
        void onBack();
    }



    /**
     * Supplies the COS SDK with temporary credentials taken from the package part of accessToken.
     */
    public class TencentCredentialProvider extends oo00u1eeoo00ud7eu1ee {
        @Override
        public oo0Oou1f5oo0Oou169u1f5 oOoOŞoOoO๓Ş() {
            // The values are read when the SDK asks for them, so accessToken must already be set;
            // requestUploadToken stores it before the zip upload can start.
            String tmpSecretId = accessToken.getPkg_cts().getCredentials().getTmpSecretId();
            String tmpSecretKey = accessToken.getPkg_cts().getCredentials().getTmpSecretKey();
            String sessionToken = accessToken.getPkg_cts().getCredentials().getSessionToken();
            long expiredTime = accessToken.getPkg_cts().getExpiredTime();
            long startTime = accessToken.getPkg_cts().getStartTime();

            return new ooOo0u1feooOo0u9aau1fe(
                tmpSecretId, tmpSecretKey, sessionToken,
                startTime,
                expiredTime);
        }
    }

}
