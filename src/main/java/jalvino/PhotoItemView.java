package jalvino;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bz.archivedownload.plugin.speedtool.downloadmod.bean.ModPhotoBean;

/** A photo tile: the picture, a delete mark in its corner, and (in the picker) a check mark for the chosen state. */
public class PhotoItemView extends RelativeLayout {
    public final Activity activity;
    public final ImageView imageView;
    public final ImageView deleteImg;
    public final ImageView checkImg;
    public ModPhotoBean modPhotoBean;

    public PhotoItemView(Activity activity) {
        super(activity);
        this.activity = activity;
        int size = DensityUtil.dp2px(80);
        imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(size, size));
        deleteImg = new ImageView(activity);
        deleteImg.setImageDrawable(DrawableUtils.getAssetDrawable(activity, "icon_mod_delete.png"));
        LayoutParams deleteParams = new LayoutParams(DensityUtil.dp2px(18), DensityUtil.dp2px(18));
        deleteParams.addRule(ALIGN_PARENT_RIGHT);
        addView(deleteImg, deleteParams);
        deleteImg.setVisibility(GONE);
        checkImg = new ImageView(activity);
        LayoutParams checkParams = new LayoutParams(DensityUtil.dp2px(18), DensityUtil.dp2px(18));
        checkParams.addRule(ALIGN_PARENT_RIGHT);
        addView(checkImg, checkParams);
        checkImg.setVisibility(GONE);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public ImageView getDeleteImg() {
        return deleteImg;
    }

    public void setModPhotoBean(ModPhotoBean modPhotoBean) {
        this.modPhotoBean = modPhotoBean;
    }

    /** Shows the bean's picture and whether it is chosen. */
    public void refresh() {
        Glide.with(activity).load(modPhotoBean.getUri()).into(imageView);
        checkImg.setVisibility(VISIBLE);
        checkImg.setImageDrawable(DrawableUtils.getAssetDrawable(activity,
                modPhotoBean.isChoose() ? "icon_mod_check_press2.png" : "icon_mod_check_normal2.png"));
    }
}
