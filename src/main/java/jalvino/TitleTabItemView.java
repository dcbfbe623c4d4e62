package jalvino;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.bz.moddownload.plugin.speedtool.downloadmod.bean.ModTitleTabBean;

/** One tab of the title bar: its name, green on a dark chip when selected, grey otherwise. */
public class TitleTabItemView extends TextView {
    public TitleTabItemView(Context context) {
        super(context);
        setTextSize(11);
        setGravity(Gravity.CENTER);
        setPadding(DensityUtil.dp2px(8), DensityUtil.dp2px(4), DensityUtil.dp2px(8), DensityUtil.dp2px(4));
    }

    public void bindTab(ModTitleTabBean tab) {
        setText(tab.getName());
        setTextColor(tab.isSelect() ? ColorRes.accent : 0xFFB9C5D7);
        setBackground(tab.isSelect() ? DrawableUtils.getRoundRectDrawable(ColorRes.themeColor, DensityUtil.dp2px(10)) : null);
    }
}
