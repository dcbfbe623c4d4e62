package jalvino;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * The screenshot preview of a mod, shown over the parent view: its title (a tap closes the preview) and up to
 * five pictures, given as one URL or several joined with '|'.
 */
public class DetailPopup extends LinearLayout {
    public final Activity activity;
    public final ViewGroup parent;
    public final TextView titleView;
    public final ImageView[] imageViews = new ImageView[5];

    public DetailPopup(Activity activity, ViewGroup parent) {
        super(activity);
        this.activity = activity;
        this.parent = parent;
        setOrientation(VERTICAL);
        setBackground(DrawableUtils.getRoundRectDrawable(ColorRes.panelBackground, DensityUtil.dp2px(10)));
        setClickable(true);
        titleView = new TextView(activity);
        titleView.setTextColor(0xFFFFFFFF);
        titleView.setTextSize(14);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setCompoundDrawablesWithIntrinsicBounds(DrawableUtils.getAssetDrawable(activity, "icon_mod_back.png"), null, null, null);
        titleView.setOnClickListener(v -> parent.removeView(this));
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(40)));
        for (int i = 0; i < imageViews.length; i++) {
            imageViews[i] = new ImageView(activity);
            imageViews[i].setAdjustViewBounds(true);
            addView(imageViews[i], new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void show(String title, String imgUrl) {
        titleView.setText(title);
        String[] urls = imgUrl == null ? new String[0] : imgUrl.split("\\|");
        for (int i = 0; i < imageViews.length; i++) {
            imageViews[i].setVisibility(i < urls.length ? VISIBLE : GONE);
            if (i < urls.length) {
                Glide.with(activity).load(urls[i]).into(imageViews[i]);
            }
        }
        if (getParent() == null) {
            parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
