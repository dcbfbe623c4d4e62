/*
 * Builds a small label view for one ModTagBean, and bindTag sets its text and switches its color
 * by whether the tag is chosen.
 */
package jalvino;

import android.app.Activity;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bz.archivedownload.plugin.speedtool.downloadmod.bean.ModTagBean;

public class TagView extends LinearLayout {

    public Activity context;

    public TextView label;

    public int padding;

    public TagView(Activity context) {
        super(context);
        DensityUtil.dp2px(10);
        // padding holds 1dp in pixels, and the label uses seven of them, so 7dp on each side.
        padding = DensityUtil.dp2px(1);
        this.context = context;
        initView();
    }

    public void initView() {

        label = new TextView(context);
        // The object's hash serves as a view id, so the label gets an id without a resource.
        label.setId(label.hashCode());
        label.setTextSize(11);
        label.setTextColor(Color.WHITE);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        label.setTextColor(Color.WHITE);
        label.setPadding(padding * 7, padding * 7, padding * 7, padding * 7);
        addView(label, params);
    }

    public void bindTag(ModTagBean tag) {
        label.setText(tag.getTag_name());
        // Chosen tags get one fixed color and the rest another; both text and color are replaced
        // on every bind.
        if (tag.isChoose()) {
            label.setTextColor(0xFF65EB75);
        } else {
            label.setTextColor(0x99FFFFFF);
        }
    }

}
