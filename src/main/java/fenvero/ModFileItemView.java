/*
 * Builds a 44dp list row entirely in code. A RelativeLayout holds a 12dp check icon on the left
 * and a path label of up to two lines to its right, both vertically centred. refresh() draws the
 * row from fileBean, so setChooseModFileBean must run first, or refresh throws
 * NullPointerException. refresh picks the checked or unchecked icon, stripes the background by the
 * bean's position and shows its path.
 */
package fenvero;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import jalvino.DensityUtil;
import jalvino.DrawableUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bz.moddownload.plugin.speedtool.downloadmod.bean.ChooseModFileBean;

public class ModFileItemView extends LinearLayout {

    public TextView pathText;
    public ImageView checkIcon;
    public Activity activity;
    /**
     * The gap between icon and text is converted from 10dp to pixels once, when the view is
     * constructed.
     */
    public int rightMargin = DensityUtil.dp2px(10.0F);

    public ModFileItemView(Activity activity) {
        super(activity);
        this.activity = activity;
        RelativeLayout containerLayout = new RelativeLayout(this.activity);
        // Ids come from hashCode because RelativeLayout rules refer to siblings by id; the
        // RIGHT_OF rule below needs the icon's id.
        containerLayout.setId(containerLayout.hashCode());
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(44.0F));
        addView(containerLayout, containerParams);

        checkIcon = new ImageView(this.activity);
        checkIcon.setId(checkIcon.hashCode());
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(12.0F), DensityUtil.dp2px(12.0F));

        // 设置垂直居中
        iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // 15dp sits left of the icon and rightMargin sits between icon and text.
        iconParams.setMargins(DensityUtil.dp2px(15.0F), 0, rightMargin, 0);
        containerLayout.addView(checkIcon, iconParams);

        pathText = new TextView(this.activity);
        pathText.setId(pathText.hashCode());
        // This text is replaced by the bean's path on every refresh.
        pathText.setText("21231");
        pathText.setTextSize(11.0F);
        pathText.setMaxLines(2);
        // An ARGB value: white at alpha 0x99, about 60% opacity.
        pathText.setTextColor(0x99ffffff);
        pathText.setIncludeFontPadding(false);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.CENTER_VERTICAL);
        textParams.addRule(RelativeLayout.RIGHT_OF, checkIcon.getId());
        textParams.rightMargin = DensityUtil.dp2px(15.0F);
        containerLayout.addView(pathText, textParams);
    }

    public void setChooseModFileBean(ChooseModFileBean chooseModFileBean) {
        fileBean = chooseModFileBean;
    }

    public ChooseModFileBean getChooseModFileBean() {
        return fileBean;
    }

    public void refresh() {
        // Both asset drawables are loaded on every call, although only one is shown.
        Drawable dickPressDrawable = DrawableUtils.getAssetDrawable(activity, "icon_mod_check_press2.png");
        Drawable dickNormalDrawable = DrawableUtils.getAssetDrawable(activity, "icon_mod_check_normal2.png");
        if (fileBean.isChoose()) {
            checkIcon.setImageDrawable(dickPressDrawable);
        } else {
            checkIcon.setImageDrawable(dickNormalDrawable);
        }
        // Position parity gives striped rows: position 4 gets COLOR_SURFACE and position 5 gets
        // COLOR_SURFACE_ALT.
        setBackgroundColor(fileBean.getPostion() % 2 == 0 ? ColorTheme.COLOR_SURFACE : ColorTheme.COLOR_SURFACE_ALT);
        pathText.setText(fileBean.getShowPath());
    }

    public ChooseModFileBean fileBean;
}
