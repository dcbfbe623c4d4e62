/*
 * Builds, entirely in code, a confirmation panel for deleting all mods: a rounded card holding a
 * bold title, a two-line warning, a green delete button and a dimmer cancel label. The parts are
 * stacked top to bottom with RelativeLayout BELOW rules. Clicks only forward to the supplied
 * ConfirmListener; the view never removes or hides itself, so the caller has to dismiss it.
 */
package jalvino;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class DeleteConfirmDialog extends RelativeLayout {
    public Activity activity;
    /**
     * 10dp converted to pixels; margins, corner radii and padding below are multiples of this
     * value.
     */
    public int spacing = DensityUtil.dp2px(10);
    public RelativeLayout container;
    public ConfirmListener listener;

    /**
     * 确认监听器
     */
    public interface ConfirmListener {
        void onConfirm();

        void onCancel();
    }

    /**
     * 确认删除对话框
     *
     * @param context  所属的 Activity
     * @param listener 确认监听器
     */
    public DeleteConfirmDialog(final Activity context,
                               final ConfirmListener listener) {
        super(context);
        this.activity = context;
        this.listener = listener;
        container = new RelativeLayout(activity);
        // Each view takes its own hashCode as its id so that sibling BELOW rules can refer to it,
        // which requires the id to be set before the next view's rule is added.
        container.setId(container.hashCode());
        container.setBackgroundDrawable(DrawableUtils.getRoundRectDrawable(
                ColorRes.dialogBackground, spacing));
        // The card is a fixed 300dp wide and as tall as its content, centered vertically but
        // placed 65dp from the left rather than centered horizontally.
        LayoutParams pl = new LayoutParams(DensityUtil.dp2px(300), LayoutParams.WRAP_CONTENT);
        pl.addRule(RelativeLayout.CENTER_VERTICAL);
        pl.leftMargin = DensityUtil.dp2px(65);

        container.setLayoutParams(pl);
        addView(container, pl);

        TextView mTitle = new TextView(activity);
        mTitle.setId(mTitle.hashCode());
        mTitle.setText("确认删除");
        mTitle.setTextSize(16);
        mTitle.setTextColor(Color.WHITE);
        mTitle.getPaint().setFakeBoldText(true);

        pl = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        pl.addRule(RelativeLayout.CENTER_HORIZONTAL);
        pl.topMargin = spacing * 3;
        container.addView(mTitle, pl);

        TextView mTitle2 = new TextView(activity);
        mTitle2.setId(mTitle2.hashCode());
        mTitle2.setText("您确定要删除所有的模组吗？\n该操作执行后不可撤销~");
        mTitle2.setTextSize(14);
        mTitle2.setGravity(Gravity.CENTER_HORIZONTAL);
        mTitle2.setTextColor(0xCCFFFFFF);

        pl = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        pl.addRule(RelativeLayout.CENTER_HORIZONTAL);
        pl.addRule(RelativeLayout.BELOW, mTitle.getId());
        pl.topMargin = spacing * 2;
        container.addView(mTitle2, pl);

        final TextView mOk = new TextView(activity);
        mOk.setId(mOk.hashCode());
        mOk.setText("删除");
        mOk.setTextSize(14);
        mOk.setTextColor(Color.WHITE);
        mOk.setGravity(Gravity.CENTER);
        mOk.setBackgroundDrawable(DrawableUtils.getRoundRectDrawable(0xFF0D7D22,
                spacing * 2));
        // The button is 220dp by 35dp, with a corner radius of 2 × spacing, which is 20dp.
        pl = new LayoutParams(DensityUtil.dp2px(220), DensityUtil.dp2px(35));
        pl.addRule(RelativeLayout.CENTER_HORIZONTAL);
        pl.addRule(RelativeLayout.BELOW, mTitle2.getId());
        pl.topMargin = spacing * 3;
        container.addView(mOk, pl);

        final TextView mCancel = new TextView(activity);
        mCancel.setId(mCancel.hashCode());
        mCancel.setText("取消");
        mCancel.setTextSize(14);
        mCancel.setTextColor(0x7FFFFFFF);
        // Bottom padding is three times the other sides, and it gives the wrap-content card its
        // space below the last child.
        mCancel.setPadding(spacing, spacing, spacing, spacing * 3);
        pl = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        pl.addRule(RelativeLayout.CENTER_HORIZONTAL);
        pl.addRule(RelativeLayout.BELOW, mOk.getId());
        container.addView(mCancel, pl);
        // The listener is the constructor argument; if it were null, tapping either control would
        // throw.
        mOk.setOnClickListener(v -> listener.onConfirm());

        mCancel.setOnClickListener(v -> listener.onCancel());
    }
}
