/*
 * Builds a row for one ModTagBean: a 12dp check icon with the tag name to its right, both centered
 * vertically in a RelativeLayout with a 10dp bottom margin. The icon image and text color show
 * whether the tag is chosen, using pressed and normal images from assets. The view keeps a
 * reference to the bean, and after its chosen flag changes or setModTagBean swaps it,
 * refreshCheckIcon must be called to redraw the state. The label text stays as set at
 * construction.
 */
package jalvino;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bz.archivedownload.plugin.speedtool.downloadmod.bean.ModTagBean;

public class TagItemView extends LinearLayout {

    public Activity activity;

    public ModTagBean tag;

    public ImageView checkIcon;

    public TextView label;

    /**
     * Field initializers run before the rest of the constructor body, so initView can already read
     * this value.
     */
    public int bottomMargin = DensityUtil.dp2px(10);


    public TagItemView(Activity context, ModTagBean tag) {
        super(context);
        this.tag = tag;
        this.activity = context;
        initView();
    }

    public void initView() {
        RelativeLayout relativeLayout = new RelativeLayout(activity);
        relativeLayout.setId(relativeLayout.hashCode());
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rlParams.bottomMargin = bottomMargin;

        addView(relativeLayout, rlParams);

        checkIcon = new ImageView(activity);
        // Hash-based ids give the children ids without resources, and RIGHT_OF needs the icon's id
        // to place the label.
        checkIcon.setId(checkIcon.hashCode());
        RelativeLayout.LayoutParams ivParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(12), DensityUtil.dp2px(12));
        ivParams.addRule(RelativeLayout.CENTER_VERTICAL);

        relativeLayout.addView(checkIcon, ivParams);

        label = new TextView(activity);
        label.setId(label.hashCode());
        label.setText(tag.getTag_name());
        label.setTextSize(12);

        label.setTextColor(ColorRes.themeColor);
        label.setIncludeFontPadding(false);
        RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvParams.addRule(RelativeLayout.CENTER_VERTICAL);
        tvParams.addRule(RelativeLayout.RIGHT_OF, checkIcon.getId());

        tvParams.leftMargin = DensityUtil.dp2px(3);
        tvParams.rightMargin = DensityUtil.dp2px(15);

        relativeLayout.addView(label, tvParams);

        // Loads both state images; the branch below picks the one to show along with the matching
        // text color.
        Drawable iconPressDraw = DrawableUtils.getAssetDrawable(activity, "icon_mod_check_press.png");
        Drawable iconNormalDraw = DrawableUtils.getAssetDrawable(activity, "icon_mod_check_normal.png");

        if (tag.isChoose()) {
            checkIcon.setImageDrawable(iconPressDraw);
            label.setTextColor(ColorRes.themeColor);
        } else {
            checkIcon.setImageDrawable(iconNormalDraw);
            label.setTextColor(0xFF0D7D22);
        }

    }

    public ModTagBean getModTagBean() {
        return tag;
    }

    public void setModTagBean(ModTagBean tag) {
        // Only the reference changes; icon and color stay as they were until refreshCheckIcon
        // runs, and the label text is not updated.
        this.tag = tag;
    }



    /**
     * Repeats the state branch of initView, using the current bean's chosen flag.
     */
    public void refreshCheckIcon() {
        Drawable iconPressDraw = DrawableUtils.getAssetDrawable(activity, "icon_mod_check_press.png");
        Drawable iconNormalDraw = DrawableUtils.getAssetDrawable(activity, "icon_mod_check_normal.png");

        if (tag.isChoose()) {
            checkIcon.setImageDrawable(iconPressDraw);
            label.setTextColor(ColorRes.themeColor);
        } else {
            checkIcon.setImageDrawable(iconNormalDraw);
            label.setTextColor(0xFF0D7D22);
        }
    }
}
