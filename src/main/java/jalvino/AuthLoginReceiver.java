package jalvino;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/** The platform app's answer to an authorised login (com.bzsdk.authLogin): logs in with its openid, once. */
public class AuthLoginReceiver extends BroadcastReceiver {
    public static final String EXTRA_OPENID = "openid";

    @Override
    public void onReceive(Context context, Intent intent) {
        context.unregisterReceiver(this);
        String openid = intent.getStringExtra(EXTRA_OPENID);
        if (!TextUtils.isEmpty(openid)) {
            LoginUtils.loginByOpenId(context, openid);
        }
    }
}
