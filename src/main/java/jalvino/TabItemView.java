/*
 * A tab header: a centred title label with a short rounded green underline pinned to the bottom
 * centre. setSelect stores the flag, and updateState restyles the label's boldness, the label
 * colour and the underline visibility from it. LoadingView creates these headers and flips them
 * through setSelect when the active tab changes.
 */
package jalvino;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TabItemView extends RelativeLayout {

    public String title;
    public TextView label;
    public LinearLayout underline;
    /**
     * Read by initViews and updateState; setSelect is the only method that both changes it and
     * restyles the view.
     */
    public boolean selected = false;

    public TabItemView(Context context, String name) {
        super(context);
        title = name;
        initViews(context);
    }

    public void initViews(Context context) {
        label = new TextView(context);
        label.setId(label.hashCode());
        label.setTextSize(14f);
        label.setTextColor(0xff333333);
        label.setIncludeFontPadding(false);
        label.setText(title);
        // A wrap-content label centred in its parent, so the title stays in the middle whatever
        // width the tab row gives this header.
        RelativeLayout.LayoutParams tvNameParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvNameParams.addRule(CENTER_IN_PARENT);
        addView(label, tvNameParams);

        // Add specific bottom line
        underline = new LinearLayout(context);
        underline.setId(underline.hashCode());
        underline.setBackgroundDrawable(
                DrawableUtils.getRoundRectDrawable(
                        0xFF23BA6F,
                        DensityUtil.dp2px(15.0f)
                )
        );
        // The underline is 30 dp wide and 3 dp tall, centred horizontally and aligned to the
        // bottom edge.
        RelativeLayout.LayoutParams bottomLineParams =
                new RelativeLayout.LayoutParams(
                        DensityUtil.dp2px(30.0f),
                        DensityUtil.dp2px(3.0f)
                );
        bottomLineParams.addRule(CENTER_HORIZONTAL);
        bottomLineParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(underline, bottomLineParams);

        underline.setVisibility(GONE);
        // selected still holds its initial false when the constructor calls this, so this branch
        // is not taken at construction.
        if (selected) {
            label.getPaint().setFakeBoldText(true);
            label.setTextColor(0xFF23BA6F);
            underline.setVisibility(VISIBLE);
        }
    }

    public void setSelect(boolean select) {
        selected = select;
        updateState();
    }

    public void updateState() {
        if (selected) {
            label.getPaint().setFakeBoldText(true);
            label.setTextColor(0xFF23BA6F);
            underline.setVisibility(VISIBLE);
        } else {
            label.getPaint().setFakeBoldText(false);
            label.setTextColor(0xFF333333);
            underline.setVisibility(GONE);
        }
    }

    @Override
    public int getId() {
        return super.getId();
    }

}
