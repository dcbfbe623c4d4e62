/*
 * Builds the full-screen photo picker panel in code and attaches it to the given parent layout.
 * The panel holds a header whose title closes the picker, a three-column image grid and a bottom
 * confirm button. Its public fields are the state it shares with the listeners and holders:
 * cursor, hasMore and loading drive paging in ImageScrollListener, photos feeds the grid adapter,
 * and callback receives the confirmed selection. Construction resets PhotoStore.offset and starts
 * the first image query on a background thread.
 */
package ixdatec;

import jalvino.DrawableUtils;

import jalvino.DensityUtil;

import jalvino.ColorRes;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bz.archivedownload.plugin.speedtool.downloadmod.bean.ModPhotoBean;

import java.util.ArrayList;
import java.util.List;

public class PhotoPickerView extends RelativeLayout {
    public Activity activity;
    /**
     * Media cursor that paging reads from; the back and confirm listeners close it and set it to
     * null when the picker is removed.
     */
    public Cursor cursor;
    public PhotoGridAdapter adapter;
    public PickCallback callback;
    /**
     * Cleared once a page returns fewer than 100 rows; together with loading it gates each page
     * load.
     */
    public boolean hasMore = true;
    public boolean loading = false;
    public RecyclerView recyclerView;
    /**
     * Holds every loaded image: ImageScrollListener appends pages to it, and ConfirmClickListener
     * scans it for chosen items.
     */
    public List<ModPhotoBean> photos = new ArrayList();
    public RelativeLayout parentLayout;
    public List<ModPhotoBean> selectedPhotos = new ArrayList();
    /**
     * 10dp in pixels, reused for the corner radius, the title icon padding and the confirm button
     * margins.
     */
    public int spacing = DensityUtil.dp2px(10.0f);
    public TextView confirmButton;

    public interface PickCallback {
    }

    public PhotoPickerView(Activity context, RelativeLayout parent, List<ModPhotoBean> alreadySelected, PickCallback cb) {
        super(context);
        this.parentLayout = parent;
        activity = context;
        callback = cb;
        // Replaces the default empty list with the caller's list of already-selected photos.
        selectedPhotos = alreadySelected;

        setOnClickListener(new RootClickListener(this));

        setBackgroundDrawable(DrawableUtils.getRoundRectDrawable(ColorRes.primaryColor, spacing));

        RelativeLayout header = new RelativeLayout(activity);
        // Ids come from hashCode so the grid's relative-layout rules below can refer to the header
        // and the bottom bar.
        header.setId(header.hashCode());
        RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(-1, DensityUtil.dp2px(44.0f));
        header.setBackgroundDrawable(DrawableUtils.getRoundRectDrawable(ColorRes.primaryColor, spacing, 0.0f, spacing, 0.0f));
        addView(header, headerParams);

        TextView titleText = new TextView(activity);
        titleText.setId(titleText.hashCode());
        titleText.setTextColor(-1);
        titleText.setTextSize(16f);
        titleText.setText("选择图片");
        titleText.setPadding(DensityUtil.dp2px(14.0f), 0, 0, 0);

        Drawable backDrawable = UiUtils.getAssetDrawable(activity, "icon_mod_back.png");
        // Explicit bounds are needed because setCompoundDrawables, unlike its WithIntrinsicBounds
        // variant, draws the drawable with the bounds already set on it.
        backDrawable.setBounds(0, 0, DensityUtil.dp2px(10.0f), DensityUtil.dp2px(20.0f));
        titleText.setCompoundDrawablePadding(spacing);
        titleText.setCompoundDrawables(backDrawable, null, null, null);
        titleText.setOnClickListener(new BackClickListener(this));
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(-2, -2);
        titleParams.addRule(15);
        header.addView(titleText, titleParams);

        RelativeLayout bottomBar = new RelativeLayout(activity);
        bottomBar.setId(bottomBar.hashCode());
        bottomBar.setBackgroundColor(0);
        RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(-1, -2);
        bottomParams.addRule(12);
        addView(bottomBar, bottomParams);

        confirmButton = new TextView(activity);
        confirmButton.setId(confirmButton.hashCode());
        confirmButton.setTextSize(14.0f);
        confirmButton.setText("确认");
        confirmButton.setTextColor(-1);
        confirmButton.setGravity(17);
        confirmButton.setBackgroundDrawable(DrawableUtils.getRoundRectDrawable(-15893214, spacing * 2));
        RelativeLayout.LayoutParams confirmParams = new RelativeLayout.LayoutParams(-1, DensityUtil.dp2px(35.0f));
        confirmParams.addRule(15);
        // Gives horizontal margins of 40dp and vertical margins of 10dp, both derived from
        // spacing.
        confirmParams.setMargins(spacing * 4, spacing, spacing * 4, spacing);
        bottomBar.addView(confirmButton, confirmParams);

        recyclerView = new RecyclerView(activity);
        recyclerView.setId(recyclerView.hashCode());
        recyclerView.setBackgroundColor(ColorRes.mainBackground);
        recyclerView.addItemDecoration(new GridSpacingDecoration(3, 10, false));
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 3);
        recyclerView.setLayoutManager(layoutManager);
        RelativeLayout.LayoutParams recyclerParams = new RelativeLayout.LayoutParams(-1, -1);
        // The BELOW-header and ABOVE-bottom-bar rules make the grid fill the space between those
        // two views.
        recyclerParams.addRule(3, header.getId());
        recyclerParams.addRule(2, bottomBar.getId());
        addView(recyclerView, recyclerParams);
        recyclerView.addOnScrollListener(new ImageScrollListener(this));

        Drawable checkNormal = UiUtils.getAssetDrawable(activity, "icon_mod_check_normal2.png");
        checkNormal.setBounds(0, 0, DensityUtil.dp2px(12.0f), DensityUtil.dp2px(12.0f));

        Drawable checkPress = UiUtils.getAssetDrawable(activity, "icon_mod_check_press2.png");
        checkPress.setBounds(0, 0, DensityUtil.dp2px(12.0f), DensityUtil.dp2px(12.0f));

        confirmButton.setOnClickListener(new ConfirmClickListener(this));

        ImageListHolder imageListHolder = new ImageListHolder(this);
        // Reset before the query thread starts, so this picker's query begins at offset zero
        // rather than where an earlier picker stopped.
        PhotoStore.offset = 0;
        new Thread(new ImageQueryTask(activity, new ArrayList(), imageListHolder)).start();
        // Added last, once every child and listener is in place, filling the whole parent.
        parent.addView(this, new RelativeLayout.LayoutParams(-1, -1));
    }
}
