/*
 * Builds a phone-number login form in code: a number field, a code field and a send-code button in
 * one rounded row, a login button, and an AgreementView pinned to the bottom. Both buttons do
 * nothing but show a toast until the agreement is checked and the number is non-empty. The
 * send-code button posts the number to ServiceInterface.user_s and, on success, starts a 90-second
 * Timer countdown that relabels and disables the button each second through the Activity's UI
 * thread. The login button posts the number and code to ServiceInterface.user_nl, stores the
 * returned token and user, and asks ModPanelView to refresh.
 */
package jalvino;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bz.moddownload.plugin.speedtool.downloadmod.bean.UserBean;
import com.bz.moddownload.plugin.speedtool.http.utils.ServiceInterface;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The whole form is built in the constructor; the fields below hold countdown state shared by the
 * timer thread and the UI thread.
 */
public class PhoneLoginView extends BaseModView{
    public Activity activity;
    public TextView codeButton;

    //计时器
    public Timer countdownTimer;
    /**
     * Guards startCountdown against a second countdown; set true after scheduling and back to
     * false only when a countdown reaches zero.
     */
    public boolean counting = false;
    /**
     * Reset to 90 at each start and decremented once per tick on the timer thread; the UI thread
     * reads it when relabelling the button.
     */
    public int secondsLeft = 90;
    /**
     * Kept in a field so the countdown can put the real send-code handler back after replacing it
     * with a no-op while counting.
     */
    public View.OnClickListener codeClickListener;
    /**
     * Cleared by setShow(false); ticks that run while it is false return before decrementing, so
     * the count does not advance.
     */
    public boolean shown = true;

    public PhoneLoginView(Context mContext) {
        super(mContext);
        // The cast throws ClassCastException for a non-Activity context; the Activity is kept
        // because timer ticks need runOnUiThread to touch the button.
        this.activity = (Activity) mContext;
        initViews(mContext);
    }

    public void setShow(boolean show) {
        this.shown = show;
        if (countdownTimer != null){
            // A cancelled Timer cannot be scheduled again, which is why startCountdown creates a
            // new one each time.
            countdownTimer.cancel();
        }
    }

    public void initViews(final Context mContext) {

        final EditText accountEdt = new EditText(mContext);
        // Ids taken from hashCode let the RelativeLayout rules below (BELOW, LEFT_OF) refer to
        // sibling views; each id must be set before another view's rule reads it with getId.
        accountEdt.setId(accountEdt.hashCode());
        accountEdt.setBackgroundDrawable(DrawableUtils.getRoundRectDrawable(0xfff5f7fa, dp(8)));
        accountEdt.setHint("请输入手机号");
        accountEdt.setTextSize(13);
        accountEdt.setHintTextColor(0xff999999);
        accountEdt.setTextColor(0xff333333);
        accountEdt.setGravity(Gravity.CENTER_VERTICAL);
        accountEdt.setPadding(dp(10), 0, dp(10), 0);
        accountEdt.setInputType(InputType.TYPE_CLASS_NUMBER);
        RelativeLayout.LayoutParams accountEdtParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(40));
        accountEdtParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        accountEdtParams.leftMargin = dp(25);
        accountEdtParams.rightMargin = dp(25);
        accountEdtParams.topMargin = dp(15);
        addView(accountEdt, accountEdtParams);

        // Holds the code field and the send-code button on one row; the login button is placed
        // below this container.
        RelativeLayout passwordView = new RelativeLayout(mContext);
        passwordView.setId(passwordView.hashCode());
        passwordView.setBackgroundDrawable(DrawableUtils.getRoundRectDrawable(0xfff5f7fa, dp(8)));
        RelativeLayout.LayoutParams passwordViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(40));
        passwordViewParams.topMargin = dp(10);
        passwordViewParams.leftMargin = dp(25);
        passwordViewParams.rightMargin = dp(25);
        passwordViewParams.addRule(RelativeLayout.BELOW, accountEdt.getId());
        addView(passwordView, passwordViewParams);

        codeButton = new TextView(mContext);
        codeButton.setId(codeButton.hashCode());
        codeButton.setPadding(dp(5), dp(5), dp(5), dp(5));
        codeButton.setTextColor(0xff23ba6f);
        codeButton.setText("获取验证码");
        codeButton.setTextSize(13);
        codeButton.setGravity(Gravity.CENTER);
        codeButton.setIncludeFontPadding(false);
        RelativeLayout.LayoutParams tvGetCodeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvGetCodeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        tvGetCodeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        tvGetCodeParams.rightMargin = dp(5);
        passwordView.addView(codeButton, tvGetCodeParams);

        final EditText passwordEdt = new EditText(mContext);
        passwordEdt.setId(passwordEdt.hashCode());
        passwordEdt.setBackgroundColor(Color.TRANSPARENT);
        passwordEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordEdt.setHint("验证码");
        passwordEdt.setTextSize(13);
        passwordEdt.setHintTextColor(0xff999999);
        passwordEdt.setTextColor(0xff333333);
        passwordEdt.setGravity(Gravity.CENTER_VERTICAL);
        passwordEdt.setInputType(InputType.TYPE_CLASS_NUMBER);
        RelativeLayout.LayoutParams paramsEdtParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        paramsEdtParams.addRule(RelativeLayout.CENTER_VERTICAL);
        paramsEdtParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // The code field fills the row left of the button, so a longer countdown label narrows the
        // field instead of overlapping it.
        paramsEdtParams.addRule(RelativeLayout.LEFT_OF, codeButton.getId());
        paramsEdtParams.leftMargin = dp(10);
        paramsEdtParams.rightMargin = dp(10);
        passwordView.addView(passwordEdt, paramsEdtParams);

        TextView tvLogin = new TextView(mContext);
        tvLogin.setId(tvLogin.hashCode());
        tvLogin.setTextColor(0xffffffff);
        tvLogin.setTextSize(14);
        tvLogin.getPaint().setFakeBoldText(true);
        tvLogin.setText("登录");
        tvLogin.setGravity(Gravity.CENTER);
        tvLogin.setBackgroundDrawable(DrawableUtils.getRoundRectDrawable(0xff23ba6f, dp(20)));
        RelativeLayout.LayoutParams tvLoginParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(40));
        tvLoginParams.topMargin = dp(25);
        tvLoginParams.leftMargin = dp(25);
        tvLoginParams.rightMargin = dp(25);
        tvLoginParams.addRule(RelativeLayout.BELOW, passwordView.getId());
        tvLoginParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(tvLogin, tvLoginParams);

        final AgreementView loginAgreeView = new AgreementView(mContext);
        loginAgreeView.setId(loginAgreeView.hashCode());
        // -2 is WRAP_CONTENT for both width and height.
        RelativeLayout.LayoutParams loginAgreeViewParams = new RelativeLayout.LayoutParams(-2, -2);
        loginAgreeViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        loginAgreeViewParams.bottomMargin = dp(20);
        loginAgreeViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(loginAgreeView, loginAgreeViewParams);


        codeClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run agreement first, then phone number; the first failure shows a toast
                // and returns, so no request is sent.
                if (!loginAgreeView.isChecked()) {
                    Toast.makeText(mContext, "请先同意协议", Toast.LENGTH_LONG).show();
                    return;
                }
                String account = accountEdt.getText().toString().trim();
                if (TextUtils.isEmpty(account)) {
                    Toast.makeText(mContext, "手机号", Toast.LENGTH_LONG).show();
                    return;
                }
                // Until the first countdown tick swaps in a no-op listener, each valid click sends
                // another request; the counting check in startCountdown keeps later successes from
                // restarting the countdown.
                sendVerifyCode(account, mContext);
            }
        };
        codeButton.setOnClickListener(codeClickListener);
        tvLogin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!loginAgreeView.isChecked()) {
                    Toast.makeText(mContext, "请先同意协议", Toast.LENGTH_LONG).show();
                    return;
                }
                // Final because the anonymous callback reads it later in onLoginSuccess to store
                // the phone number.
                final String account = accountEdt.getText().toString().trim();
                String passWord = passwordEdt.getText().toString().trim();
                if (TextUtils.isEmpty(account)) {
                    Toast.makeText(mContext, "手机号", Toast.LENGTH_LONG).show();
                    return;
                }
                // Whitespace-only input counts as missing because both values are trimmed before
                // the isEmpty checks.
                if (TextUtils.isEmpty(passWord)) {
                    Toast.makeText(mContext, "验证码", Toast.LENGTH_LONG).show();
                    return;
                }

                // The verification code travels in the password field, with is_mobile sent as the
                // integer 1.
                int isMobile = 1;
                Map<String, Object> params = new HashMap<>();
                params.put("username", account);
                params.put("password", passWord);
                params.put("is_mobile", isMobile);
                // The TypeToken tells JsonResponseCallback to parse the response as a UserBean,
                // which is why onSuccess can cast data directly.
                HttpHelper.post(mContext, ServiceInterface.user_nl,params,
                        new JsonResponseCallback(mContext, new TypeToken<UserBean>() {
                        }.getType()) {
                            @Override
                            public void onSuccess(Object data, int direction) {
                                onLoginSuccess((UserBean) data);
                            }

                            // The failure and error paths only show the message; no login state is
                            // written.
                            @Override
                            public void onFailure(int statusCode, String errorMsg) {
                                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onError(int statusCode, String errorMsg) {
                                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                            }

                            public void onLoginSuccess(UserBean response) {
                                // Writes the persisted login data first, then the in-memory user,
                                // then asks ModPanelView to refresh.
                                LoginUtils.saveLoginType(context, 3);
                                //保存手机号和token得登录信息
                                LoginUtils.saveLoginString(context, "LOGIN_PHONE", account);
                                LoginUtils.saveLoginString(context, "LOGIN_TOKEN", response.getToken());
                                //保存用户登录信息
                                UserManager.getInstance().setUserInfo(response);

                                //刷新登录状态
                                ModPanelView.refreshLoginState();
                            }
                        });


            }
        });
    }

    public final void sendVerifyCode(String phone, final Context mContext) {
        // Type 9 and country_code "86" are fixed and sent with every number.
        int typeValue = 9;
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("type", typeValue);
        params.put("country_code", "86");
        HttpHelper.post(mContext, ServiceInterface.user_s,
                params,
                new JsonResponseCallback(mContext, new TypeToken<String>() {
                }.getType()) {

                    @Override
                    public void onSuccess(Object data, int direction) {
                        String result = (String) data;
                        // The countdown starts only after the server reports success, so a failed
                        // send leaves the button active.
                        onCodeSent();
                    }

                    @Override
                    public void onFailure(int statusCode, String errorMsg) {
                        Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(int statusCode, String errorMsg) {
                        Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                    }


                    public void onCodeSent() {
                        //验证码发送成功后开始计时
                        startCountdown();
                    }
                });
    }


    public final void startCountdown() {
        if (counting) {
            // 避免多次点击获取验证码
            return;
        }
        // Cancels any leftover timer, such as one stopped by setShow, before replacing it.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        secondsLeft = 90;
        // TimerTask runs on the Timer's background thread, so every view change below is posted
        // with runOnUiThread.
        countdownTimer = new Timer();
        TimerTask time = new TimerTask() {
            @Override
            public void run() {
                //窗口关闭了就不在更新对象
                if (!shown) {
                    return;
                }
                // Worked example: with delay 0 and period 1000 ms the first tick runs at once and
                // shows 89; the 90th tick, about 89 seconds later, brings the count to 0 and ends
                // the countdown.
                secondsLeft--;
                if (secondsLeft > 0) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            codeButton.setText(String.format("重新发送(%d)", secondsLeft));
                            codeButton.setTextColor(0xff999999);
                            // Each tick installs an empty listener so clicks during the countdown
                            // do nothing.
                            codeButton.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                        }
                    });
                }

                if (secondsLeft <= 0) {
                    // Cancelling from inside the task stops further ticks; clearing counting lets
                    // the next successful send start again.
                    countdownTimer.cancel();
                    counting = false;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            codeButton.setText("获取验证码");
                            codeButton.setTextColor(0xff23ba6f);
                            // Restores the original text, colour and the click handler saved in
                            // codeClickListener.
                            codeButton.setOnClickListener(codeClickListener);
                        }
                    });
                }
            }
        };
        // Delay 0 starts ticking immediately, and the 1000 ms period gives one tick per second.
        countdownTimer.schedule(time, 0, 1000L);
        counting = true;
    }
}
