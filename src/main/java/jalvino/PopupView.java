package jalvino;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The upload dialog's content: "上传中…" while the upload runs, then the success message with its close button. */
public class PopupView extends LinearLayout {
    public interface OnCloseListener {
        void onClose();
    }

    public final TextView messageView;
    public final TextView closeButton;

    public PopupView(Activity activity, final OnCloseListener listener) {
        super(activity);
        int spacing = DensityUtil.dp2px(10);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setPadding(spacing * 3, spacing * 2, spacing * 3, spacing * 2);
        setBackground(DrawableUtils.getRoundRectDrawable(ColorRes.dialogBackground, spacing));
        messageView = new TextView(activity);
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(14);
        messageView.setText("上传中…");
        addView(messageView);
        closeButton = new TextView(activity);
        closeButton.setText("关闭");
        closeButton.setGravity(Gravity.CENTER);
        closeButton.setTextColor(Color.WHITE);
        closeButton.setBackground(DrawableUtils.getRoundRectDrawable(ColorRes.BUTTON_BACKGROUND, spacing * 2));
        LayoutParams closeParams = new LayoutParams(DensityUtil.dp2px(120), spacing * 4);
        closeParams.topMargin = spacing * 2;
        addView(closeButton, closeParams);
        closeButton.setVisibility(GONE);
        closeButton.setOnClickListener(v -> listener.onClose());
    }

    public void showSuccess() {
        messageView.setText("上传成功，请等待审核");
        closeButton.setVisibility(VISIBLE);
    }
}
