package jalvino;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bz.moddownload.plugin.speedtool.http.utils.ServiceInterface;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/** Asks to bind this device to the logged-in account (game_module_bu), so that its earlier uploads are listed. */
public class UserBindDataView extends LinearLayout {
    public interface OnBindListener {
        void onCancel();

        void onBound();
    }

    public UserBindDataView(final Activity activity, final OnBindListener listener) {
        super(activity);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int spacing = DensityUtil.dp2px(10);
        setPadding(spacing * 2, spacing * 2, spacing * 2, spacing * 2);
        setBackground(DrawableUtils.getRoundRectDrawable(ColorRes.dialogBackground, spacing));

        TextView message = new TextView(activity);
        message.setText("绑定账号，同步历史上传数据");
        message.setTextColor(Color.WHITE);
        message.setTextSize(14);
        addView(message);

        TextView bind = new TextView(activity);
        bind.setText("绑定");
        bind.setGravity(Gravity.CENTER);
        bind.setTextColor(Color.WHITE);
        bind.setBackground(DrawableUtils.getRoundRectDrawable(ColorRes.BUTTON_BACKGROUND, spacing * 2));
        LayoutParams bindParams = new LayoutParams(LayoutParams.MATCH_PARENT, spacing * 4);
        bindParams.topMargin = spacing * 3;
        addView(bind, bindParams);

        TextView cancel = new TextView(activity);
        cancel.setText("取消");
        cancel.setGravity(Gravity.CENTER);
        cancel.setTextColor(0x7FFFFFFF);
        addView(cancel, new LayoutParams(LayoutParams.MATCH_PARENT, spacing * 4));

        cancel.setOnClickListener(v -> listener.onCancel());
        bind.setOnClickListener(v -> {
            Map<String, Object> params = new HashMap<>();
            params.put("manage_id", ModPanelView.moduleInfo.getId());
            params.put("did", ModPanelView.deviceId);
            params.put("uid", UserManager.getInstance().getUserInfo().getWww_uid());
            HttpHelper.post(activity, ServiceInterface.game_module_bu, params, new JsonResponseCallback(activity, new TypeToken<String>() {
            }.getType()) {
                @Override
                public void onSuccess(Object response, int id) {
                    UserManager.getInstance().getUserInfo().setBind(true);
                    listener.onBound();
                }

                @Override
                public void onFailure(int code, String msg) {
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(int code, String msg) {
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                }
            });
        });
    }
}
