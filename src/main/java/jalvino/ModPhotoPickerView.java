/*
 * Builds a photo picker overlay in code and adds it to the given parent layout as soon as it is
 * constructed. The overlay has a title bar with a back action, a three-column image grid and a
 * confirm button. DeviceUtil.queryPhotos supplies the first batch of photos, the cursor and a
 * no-more signal, and photos whose paths match the caller's existing choices start out marked.
 * Scrolling near the end reads 30 more rows from that cursor. Confirm passes the marked photos to
 * PickCallback, then removes the overlay and closes the cursor.
 */
package jalvino;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bz.archivedownload.plugin.speedtool.downloadmod.bean.ModPhotoBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Mod图片选择
 */
public  class ModPhotoPickerView extends RelativeLayout {

    /**
     * 间距
     */
    public int spacing = DensityUtil.dp2px(10);

    /**
     * 图片列表
     */
    public List<ModPhotoBean> photoList =new ArrayList<>();

    /**
     * 布局内的列表
     */
    public RecyclerView recyclerView;
    /**
     * 确认按钮
     */
    public TextView sureButton;
    /**
     * 父布局
     */
    public RelativeLayout parentView;
    /**
     * Context for every child view, and the object used to post work to the UI thread.
     */
    public Activity activity;

    /**
     * 已经选中的
     */
    public List<ModPhotoBean> chosenList = new ArrayList<>();

    /**
     * 查询图片所用的游标
     */
    public Cursor cursor;
    /**
     * 用于获取是否有更多和是否正在加载
     */
    public boolean hasMore = true;
    /**
     * Stops a second page read from starting while one is under way; hasMore becomes false on
     * onNoMore or when a page returns fewer than 30 rows.
     */
    public boolean isLoading = false;
    /**
     * Null until onPhotosLoaded posts its creation; it is built around photoList, so appending to
     * that list and calling notifyDataSetChanged shows new rows.
     */
    public fenvero.PhotoAdapter adapter;

    /**
     * Called only from the confirm button, and only when at least one photo is marked.
     */
    public PickCallback callBack;

    /**
     * Order matters: initViews creates sureButton before setupSureClick attaches its listener.
     * loadPhotos then starts the query, and the view adds itself to parentView to fill it. The
     * chosenList passed in is kept by reference and read once photos arrive.
     */
    public ModPhotoPickerView(Activity context, RelativeLayout parentView, List<ModPhotoBean> chosenList, PickCallback callBack){
        super(context);
        this.parentView = parentView;
        this.activity = context;
        this.callBack = callBack;
        this.chosenList = chosenList;
        initViews();
        setupSureClick();
        loadPhotos();
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        parentView.addView(this, relativeParams);
    }

    public void initViews(){
        // An empty listener makes the overlay clickable, so taps do not fall through to views
        // beneath it in parentView.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //什么也不做 为了阻挡OnClick事件到达下层
            }
        });
        this.setBackgroundDrawable(DrawableUtils.getRoundRectDrawable(ColorRes.themeColor,spacing));
        //标题栏
        RelativeLayout titleView = new RelativeLayout(activity);
        // Each child gets a distinct id from its hashCode so that RelativeLayout rules such as
        // BELOW and ABOVE can refer to it.
        titleView.setId(titleView.hashCode());
        LayoutParams relativeParams = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(44));
        titleView.setBackgroundDrawable(DrawableUtils.getRoundRectDrawable(ColorRes.themeColor,spacing,0,spacing,0));
        this.addView(titleView,relativeParams);

        TextView modTvTitle = new TextView(activity);
        modTvTitle.setId(modTvTitle.hashCode());
        modTvTitle.setTextColor(Color.WHITE);
        modTvTitle.setTextSize(16);
        modTvTitle.setText("选择图片");
        modTvTitle.setPadding(DensityUtil.dp2px(14),0,0,0);
        Drawable oDrawable = DrawableUtils.getAssetDrawable(activity,"icon_mod_back.png");
        // setCompoundDrawables draws with the drawable's own bounds, so bounds must be set first,
        // here 10 by 20 dp.
        oDrawable.setBounds(0,0, DensityUtil.dp2px(10), DensityUtil.dp2px(20));
        modTvTitle.setCompoundDrawablePadding(spacing);
        modTvTitle.setCompoundDrawables(oDrawable,null,null,null);
        modTvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the overlay without calling the callback; nulling the cursor also
                // makes the scroll handler's cursor != null check fail.
                parentView.removeView(ModPhotoPickerView.this);
                if(cursor!=null){
                    cursor.close();
                    cursor = null;
                }
            }
        });
        LayoutParams tvParamsTitle = new LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tvParamsTitle.addRule(RelativeLayout.CENTER_VERTICAL);
        titleView.addView(modTvTitle,tvParamsTitle);

        RelativeLayout bottomView = new RelativeLayout(activity);
        bottomView.setId(bottomView.hashCode());
        bottomView.setBackgroundColor(Color.TRANSPARENT);
        LayoutParams relativeParamsBottom = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Pinned to the bottom; its height comes from the 35 dp button plus its top and bottom
        // margins.
        relativeParamsBottom.addRule(ALIGN_PARENT_BOTTOM);
        this.addView(bottomView,relativeParamsBottom);

        //确定按钮
        sureButton = new TextView(activity);
        sureButton.setId(sureButton.hashCode());
        sureButton.setTextSize(14);
        sureButton.setText("确认");
        sureButton.setTextColor(Color.WHITE);
        sureButton.setGravity(Gravity.CENTER);
        sureButton.setBackgroundDrawable(DrawableUtils.getRoundRectDrawable(0xFF0D7D22, spacing*2));
        LayoutParams tvParamsCancle = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(35));
        tvParamsCancle.addRule(RelativeLayout.CENTER_VERTICAL);
        // With spacing at 10 dp this gives 40 dp side margins and 10 dp top and bottom margins.
        tvParamsCancle.setMargins(spacing*4,spacing,spacing*4,spacing);
        bottomView.addView(sureButton,tvParamsCancle);

        //图片列表
        recyclerView = new RecyclerView(activity);
        recyclerView.setId(recyclerView.hashCode());
        recyclerView.setBackgroundColor(ColorRes.listBackgroundColor);
        int spanCount = 3; // 3 columns
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, 10, false));
        // The literal 3 must match spanCount used by the item decoration above.
        GridLayoutManager layoutManager = new GridLayoutManager(activity,3);
        recyclerView.setLayoutManager(layoutManager);
        // -1 is MATCH_PARENT; with the BELOW and ABOVE rules the grid fills the space between the
        // title bar and the bottom bar.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, -1);
        lp.addRule(BELOW,titleView.getId());
        lp.addRule(RelativeLayout.ABOVE,bottomView.getId());
        this.addView(recyclerView, lp);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                GridLayoutManager layoutManager = (GridLayoutManager)recyclerView.getLayoutManager();
                if (layoutManager == null){
                    return;
                }
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // Paging starts only after the first visible position passes 10, so the first
                // screen never triggers a read.
                if(firstVisibleItemPosition > 10){
                    // Triggers when the last visible item is among the final three, e.g. with 60
                    // items at position 57 or later.
                    if(lastVisibleItemPosition >= recyclerView.getAdapter().getItemCount() - 3 && hasMore && cursor != null && !isLoading){
                        isLoading = true;
                        int number = 30;//每次加载30个
                        try {
                            // The static DeviceUtil.loadOffset counts the rows read so far; the cursor
                            // is put on the last of them, and moveToNext steps to the first new one.
                            cursor.moveToPosition(DeviceUtil.loadOffset - 1);
                            List<ModPhotoBean> list = new ArrayList<ModPhotoBean>();
                            // moveToNext is evaluated first, so the loop ends early when the
                            // cursor runs out; i < number caps the page at 30 rows.
                            for (int i = 0; cursor.moveToNext() && i < number; i++) {
                                // 获取图片的路径
                                String path = cursor.getString(cursor .getColumnIndex(MediaStore.Images.Media.DATA));
                                // Integer division converts bytes to kilobytes, e.g. 2,560,000
                                // becomes 2500.
                                int size = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.SIZE))/1024;
                                String displayName = cursor.getString(cursor
                                        .getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                                // 获取该图片的目录
                                String dirPath = new File(path).getParentFile().getAbsolutePath();

                                ModPhotoBean modPhotoBean = new ModPhotoBean();
                                modPhotoBean.setImagePath(path);
                                modPhotoBean.setDisplayName(displayName);
                                modPhotoBean.setDirPath(dirPath);
                                modPhotoBean.setUri(DeviceUtil.getImageUri(activity, path));
                                list.add(modPhotoBean);
                            }
                            // The offset moves a full 30 even after a short page; a short page
                            // also sets hasMore to false, so no later read uses it.
                            DeviceUtil.loadOffset = DeviceUtil.loadOffset + number;
                            // A page with fewer than 30 rows means the cursor is used up, so it is
                            // closed and paging stops.
                            if(list.size()<number){
                                cursor.close();
                                hasMore = false;
                            }
                            photoList.addAll(list);
                            adapter.notifyDataSetChanged();
                            isLoading = false;
                        }catch (Exception e){
                            Log.e("", "asd", e);
                            isLoading = false;
                        }
                    }
                }


            }
        });

    }

    public void setupSureClick() {
        Drawable drawableCheckAll = DrawableUtils.getAssetDrawable(activity, "icon_mod_check_normal2.png");
        drawableCheckAll.setBounds(0, 0, DensityUtil.dp2px(12), DensityUtil.dp2px(12));
        Drawable drawableCancleAll = DrawableUtils.getAssetDrawable(activity, "icon_mod_check_press2.png");
        drawableCancleAll.setBounds(0, 0, DensityUtil.dp2px(12), DensityUtil.dp2px(12));

        sureButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This local list shadows the field and is rebuilt from the isChoose flags, so it
                // includes photos that were marked in advance.
                List<ModPhotoBean> chosenList = new ArrayList<>();
                for (ModPhotoBean mPhotoBean : photoList){
                    if(mPhotoBean.isChoose()){
                        chosenList.add(mPhotoBean);
                    }
                }
                // With nothing marked, a toast is shown and the overlay stays open.
                if(chosenList.size()>0){
                    callBack.onPhotosChosen(chosenList);
                    parentView.removeView(ModPhotoPickerView.this);
                    if(cursor!=null){
                        cursor.close();
                        cursor = null;
                    }
                }else{
                    Toast.makeText(activity, "请至少选择一张图片",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void loadPhotos() {
        DeviceUtil.queryPhotos(activity, new DeviceUtil.PhotoQueryCallback() {
            @Override
            public void onPhotosLoaded(List<ModPhotoBean> photoList) {
                // The results are appended to the field; the loop below walks the callback's own
                // list.
                ModPhotoPickerView.this.photoList.addAll(photoList);
                //选中原有的照片
                for (ModPhotoBean photoBean : photoList) {
                    for(ModPhotoBean chosenPhotoBean : chosenList){
                        // Existing choices of type 2 are never matched against the query results.
                        if(chosenPhotoBean.getType() == 2){
                            continue;
                        }
                        // Matching uses exact path equality, and the first match ends the inner
                        // loop.
                        if(chosenPhotoBean.getImagePath().equals(photoBean.getImagePath())){
                            photoBean.setChoose(true);
                            break;
                        }
                    }
                }

                // Creating the adapter and attaching it are posted to the UI thread, so this works
                // whatever thread delivers the callback.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter = new fenvero.PhotoAdapter(activity, ModPhotoPickerView.this.photoList);
                        recyclerView.setAdapter(adapter);
                    }
                });

            }

            @Override
            public void onCursor(Cursor cursor) {
                // Kept for scroll paging and closed when the overlay is dismissed.
                ModPhotoPickerView.this.cursor = cursor;
            }

            @Override
            public void onNoMore() {
                ModPhotoPickerView.this.hasMore = false;
            }
        });
    }

    public interface PickCallback {

        void onPhotosChosen(List<ModPhotoBean> photos);
    }

}
