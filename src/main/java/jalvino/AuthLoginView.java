/*
 * Builds a login screen in code: a logo, a rounded quick-login button and an agreement view, all
 * placed with constraint layout rules. Tapping the button only shows a toast until the agreement
 * view reports checked. After that it registers a broadcast receiver on the application context,
 * then opens an external activity through a custom-scheme deep link carrying the game id, package
 * name and package signature. The receiver field is shared across taps, so each new registration
 * first removes the previous one.
 */
package jalvino;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.constraint.ConstraintLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bz.moddownload.plugin.speedtool.downloadmod.Params;

public class AuthLoginView extends DpConstraintLayout {
    public AuthLoginView(Context context) {
        super(context);
        initViews(context);
    }
    
    public void initViews(Context mContext) {
        TextView tvLogin = new TextView(mContext);
        // The hash code serves as a view id so that other views' constraints, such as the logo's
        // bottomToTop, can refer to this button.
        tvLogin.setId(tvLogin.hashCode());
        tvLogin.setTextColor(Color.WHITE);
        tvLogin.setTextSize(14f);
        tvLogin.getPaint().setFakeBoldText(true);
        tvLogin.setText("APP授权快捷登录");
        tvLogin.setGravity(Gravity.CENTER);
        // A corner radius of 20 against a height of 40 makes both ends fully rounded.
        tvLogin.setBackgroundDrawable(DrawableUtils.getRoundRectDrawable(0xFF23BA6F, DpConstraintLayout.toDp(20)));
        ConstraintLayout.LayoutParams tvLoginParams = new ConstraintLayout.LayoutParams(-1, DpConstraintLayout.toDp(40));
        tvLoginParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        tvLoginParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        tvLoginParams.rightMargin = 0;
        tvLoginParams.topMargin = DpConstraintLayout.toDp(130);
        tvLoginParams.leftMargin = DpConstraintLayout.toDp(25);
        tvLoginParams.rightMargin = DpConstraintLayout.toDp(25);
        addView(tvLogin, tvLoginParams);
        
        ImageView imgLogo = new ImageView(mContext);
        imgLogo.setId(imgLogo.hashCode());
        imgLogo.setBackgroundDrawable(DrawableUtils.getAssetDrawable(mContext, "icon_logo_7723.png"));
        ConstraintLayout.LayoutParams imgLogoParams = new ConstraintLayout.LayoutParams(DpConstraintLayout.toDp(60), DpConstraintLayout.toDp(60));
        imgLogoParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        imgLogoParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        imgLogoParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        // Bound to the parent top and to the button top, the logo is centred in the 130 gap above
        // the button; the left and right rules centre it horizontally.
        imgLogoParams.bottomToTop = tvLogin.getId();
        addView(imgLogo, imgLogoParams);
        AgreementView loginAgreeView = new AgreementView(mContext);
        loginAgreeView.setId(loginAgreeView.hashCode());
        // -2 is WRAP_CONTENT; pinned to the parent bottom and both sides, the agreement view sits
        // centred 20 above the bottom.
        ConstraintLayout.LayoutParams loginAgreeViewParams = new ConstraintLayout.LayoutParams(-2, -2);
        loginAgreeViewParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        loginAgreeViewParams.bottomMargin = DpConstraintLayout.toDp(20);
        loginAgreeViewParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        loginAgreeViewParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        addView(loginAgreeView, loginAgreeViewParams);
        
        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No receiver is registered and no activity is started until the agreement is
                // checked.
                if (!loginAgreeView.isChecked()) {
                    Toast.makeText(mContext, "请先同意协议", Toast.LENGTH_LONG).show();
                    return;
                }
                AuthLoginView.this.registerAuthReceiver(mContext);
            }
        });
    }
    
    /**
     * Receiver from the latest accepted tap; it stays null until a tap first passes the agreement
     * check.
     */
    private AuthLoginReceiver mAuthLoginReceiver;
    
    public void registerAuthReceiver(Context mContext){
        if (mAuthLoginReceiver != null) {
            // Unregistering first stops repeated taps from stacking receivers; the
            // IllegalArgumentException thrown for a receiver that is not registered is ignored.
            try {
                mContext.getApplicationContext().unregisterReceiver(mAuthLoginReceiver);
            } catch (IllegalArgumentException ignored) {
            }
        }
        mAuthLoginReceiver = new AuthLoginReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.bzsdk.authLogin");
        // API 26 and up use the overload that takes flags, where RECEIVER_EXPORTED lets broadcasts
        // from other apps reach the receiver.
        if (Build.VERSION.SDK_INT >= 26) {
            mContext.getApplicationContext().registerReceiver(mAuthLoginReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            mContext.getApplicationContext().registerReceiver(mAuthLoginReceiver, intentFilter);
        }
    
        // The receiver is registered before the activity starts, so a reply broadcast already has
        // a listener.
        Intent intent = new Intent();
        //添加 data
        intent.setData(Uri.parse("native7723://bzsdk/authLogin"));
        intent.putExtra("type", "authLogin");
        // A game id of 42 is sent as "42_1".
        intent.putExtra("game_id", Params.getGameId() + "_1");
        // The cast requires mContext to be an Activity; any other Context throws
        // ClassCastException here.
        intent.putExtra("package_name", ((Activity)mContext).getApplication().getPackageName());
        intent.putExtra("package_sign", DeviceUtil.getPackageSign(mContext));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mContext.startActivity(intent);
    }
}
