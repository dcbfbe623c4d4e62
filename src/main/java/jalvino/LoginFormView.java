/*
 * Builds a login form in code and wires its two click handlers. The account field, the password
 * row, the "进入游戏" button and the agreement view are placed in a chain, each one below the one
 * before by view id, except the agreement view, which is pinned to the bottom. The button runs
 * checks in order: agreement first, then trimmed account, then trimmed password. It shows a toast
 * and stops at the first failure, and otherwise passes both strings to LoginUtils.loginByAccount.
 * The eye icon flips passwordVisible and swaps the field's transformation method and its own image
 * together, so the three always match.
 */
package jalvino;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class LoginFormView extends BaseModView{

    public LoginFormView(Context context) {
        super(context);
        buildLayout(context);
    }

    public boolean passwordVisible = false;

    public void buildLayout(Context mContext){
        //账号框
        final EditText accountEdt = new EditText(mContext);
        // Each child gets an id from its hashCode so that later RelativeLayout rules (BELOW,
        // LEFT_OF) can refer to it. The id must be set before any getId call that a rule uses.
        accountEdt.setId(accountEdt.hashCode());
        //账号框背景
        accountEdt.setBackgroundDrawable(DrawableUtils.getRoundRectDrawable(0xFFF5F7FA, BaseModView.dp(8)));
        //默认/缺省文本
        accountEdt.setHint("请输入用户名/手机号");
        //文字尺寸
        accountEdt.setTextSize(13);
        //默认文字颜色(hint)
        accountEdt.setHintTextColor(0xFF999999);
        //颜色
        accountEdt.setTextColor(0xFF333333);
        //对齐方式
        accountEdt.setGravity(Gravity.CENTER_VERTICAL);
        //输入框内部文字与真实文字的间距
        accountEdt.setPadding(BaseModView.dp(10), 0, BaseModView.dp(10), 0);
        // Full width minus 25dp on each side, 40dp tall, 15dp from the top of this view.
        RelativeLayout.LayoutParams accountEdtParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, BaseModView.dp(40));
        accountEdtParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        accountEdtParams.leftMargin = BaseModView.dp(25);
        accountEdtParams.rightMargin = BaseModView.dp(25);
        accountEdtParams.topMargin = BaseModView.dp(15);
        addView(accountEdt, accountEdtParams);

        final RelativeLayout passwordView = new RelativeLayout(mContext);
        passwordView.setId(passwordView.hashCode());
        passwordView.setBackgroundDrawable(DrawableUtils.getRoundRectDrawable(0xFFF5F7FA, BaseModView.dp(8)));
        RelativeLayout.LayoutParams passwordViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, BaseModView.dp(40));
        passwordViewParams.topMargin = BaseModView.dp(10);
        passwordViewParams.leftMargin = BaseModView.dp(25);
        passwordViewParams.rightMargin = BaseModView.dp(25);
        passwordViewParams.addRule(RelativeLayout.BELOW, accountEdt.getId());
        addView(passwordView, passwordViewParams);

        /*------------------------------------ 密码框 ------------------------------------*/

        final ImageView imgHideOrShow = new ImageView(mContext);
        imgHideOrShow.setId(imgHideOrShow.hashCode());
        imgHideOrShow.setPadding(BaseModView.dp(5), BaseModView.dp(5),BaseModView.dp(5),BaseModView.dp(5));
        imgHideOrShow.setImageDrawable(DrawableUtils.getAssetDrawable(mContext, "icon_edt_password_hide.png"));
        RelativeLayout.LayoutParams imgHideOrShowParams = new RelativeLayout.LayoutParams(BaseModView.dp(25), BaseModView.dp(25));
        imgHideOrShowParams.addRule(RelativeLayout.CENTER_VERTICAL);
        imgHideOrShowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imgHideOrShowParams.rightMargin = BaseModView.dp(10);
        passwordView.addView(imgHideOrShow, imgHideOrShowParams);

        final EditText passwordEdt = new EditText(mContext);
        passwordEdt.setId(passwordEdt.hashCode());
        //密码框背景
        passwordEdt.setBackgroundColor(Color.TRANSPARENT);
        //密码框黑点
        TransformationMethod method = PasswordTransformationMethod.getInstance();

        // The field starts masked, in step with passwordVisible being false.
        passwordEdt.setTransformationMethod(method);
        //默认/缺省文本
        passwordEdt.setHint("请输入密码");
        //文字尺寸
        passwordEdt.setTextSize(13);
        //默认文字颜色(hint)
        passwordEdt.setHintTextColor(0xFF999999);
        //颜色
        passwordEdt.setTextColor(0xFF333333);
        //对齐方式
        passwordEdt.setGravity(Gravity.CENTER_VERTICAL);
        //禁止中文输入
        passwordEdt.setKeyListener(DigitsKeyListener.getInstance("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789!@#$%^&*()_+-=[]{}|;:',./<>?"));
        // ALIGN_PARENT_LEFT together with LEFT_OF makes the field stretch from the row's left edge
        // to just before the icon. This keeps typed text from running under the toggle.
        RelativeLayout.LayoutParams paramsEdtParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        paramsEdtParams.addRule(RelativeLayout.CENTER_VERTICAL);
        paramsEdtParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        paramsEdtParams.addRule(RelativeLayout.LEFT_OF, imgHideOrShow.getId());
        paramsEdtParams.leftMargin = BaseModView.dp(10);
        paramsEdtParams.rightMargin = BaseModView.dp(10);
        passwordView.addView(passwordEdt, paramsEdtParams);

        /*------------------------------------ 登录按钮 ------------------------------------*/

        TextView tvLogin = new TextView(mContext);
        tvLogin.setId(tvLogin.hashCode());
        tvLogin.setTextColor(0xFFFFFFFF);
        tvLogin.setTextSize(14);
        tvLogin.getPaint().setFakeBoldText(true);//加粗
        tvLogin.setText("进入游戏");
        tvLogin.setGravity(Gravity.CENTER);
        Drawable mGroupDrawable = DrawableUtils.getRoundRectDrawable(0xFF23BA6F, BaseModView.dp(20));
        tvLogin.setBackgroundDrawable(mGroupDrawable);
        RelativeLayout.LayoutParams tvLoginParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, BaseModView.dp(40));
        tvLoginParams.topMargin = BaseModView.dp(25);
        tvLoginParams.leftMargin = BaseModView.dp(25);
        tvLoginParams.rightMargin = BaseModView.dp(25);
        // Stacks the button 25dp below the password row.
        tvLoginParams.addRule(RelativeLayout.BELOW, passwordView.getId());
        tvLoginParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(tvLogin, tvLoginParams);

        final AgreementView loginAgreeView = new AgreementView(mContext);
        loginAgreeView.setId(loginAgreeView.hashCode());
        RelativeLayout.LayoutParams loginAgreeViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Anchored to the bottom of this view rather than to the button, so the gap between the
        // two depends on this view's height.
        loginAgreeViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        loginAgreeViewParams.bottomMargin = BaseModView.dp(20);
        loginAgreeViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(loginAgreeView, loginAgreeViewParams);

        // The agreement check comes before input validation. With the box unticked, the user sees
        // only "请先同意协议", even if both fields are empty.
        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //是否通过协议
                if (!loginAgreeView.isChecked()) {
                    Toast.makeText(mContext,"请先同意协议",Toast.LENGTH_LONG).show();
                    return;
                }
                //验证输入
                String account=accountEdt.getText().toString().trim();
                // Both values are trimmed before the empty check. For example, input "  " becomes
                // "" and triggers the "请输入密码" toast, while " ab1 " is sent as "ab1".
                String passWord=passwordEdt.getText().toString().trim();
                //判断
                if (TextUtils.isEmpty(account)){
                    Toast.makeText(mContext,"请输入用户名",Toast.LENGTH_LONG).show();
                    return;
                }

                if (TextUtils.isEmpty(passWord)){
                    Toast.makeText(mContext,"请输入密码",Toast.LENGTH_LONG).show();
                    return;
                }
                // 验证正确
                LoginUtils.loginByAccount(mContext,account,passWord);
            }
        });

        // Each tap inverts passwordVisible. For example, false → true loads the "show" icon and
        // HideReturnsTransformationMethod (plain text), and a second tap restores
        // PasswordTransformationMethod and the "hide" icon.
        imgHideOrShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordVisible = !passwordVisible;
                if (passwordVisible){
                    imgHideOrShow.setImageDrawable(DrawableUtils.getAssetDrawable(mContext,"icon_edt_password_show.png"));
                    passwordEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else {
                    passwordEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    imgHideOrShow.setImageDrawable(DrawableUtils.getAssetDrawable(mContext,"icon_edt_password_hide.png"));
                }
            }
        });
    }
}
