package jalvino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bz.moddownload.plugin.speedtool.downloadmod.DownloadModIcon;
import com.bz.moddownload.plugin.speedtool.http.utils.ServiceInterface;
import com.bz.moddownload.plugin.speedtool.downloadmod.bean.UserBindBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.signin.AuthApp;
import testutil.Host;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        Host.startServer();
        Host.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        activity = Host.openModWindow();
        UserManager.getInstance().showLogin();
    }

    @After
    public void tearDown() {
        Host.server.stop();
    }

    private static List<EditText> edits(View view, List<EditText> found) {
        if (view instanceof EditText) {
            found.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                edits(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    private static void agree(View form) {
        for (int i = 0; i < ((ViewGroup) form).getChildCount(); i++) {
            if (((ViewGroup) form).getChildAt(i) instanceof AgreementView) {
                ((ViewGroup) form).getChildAt(i).performClick();
            }
        }
    }

    private void phoneLogin(boolean rightCode) {
        LoadingView dialog = ModPanelView.loadingView;
        dialog.phoneTab.performClick();
        PhoneLoginView form = dialog.phoneContent;
        List<EditText> fields = edits(form, new ArrayList<>());
        agree(form);
        fields.get(0).setText("13800000000");
        Host.findText(form, "获取验证码").performClick();
        Host.waitFor(() -> Host.server.smsCodes.containsKey("13800000000"));
        fields.get(1).setText(rightCode ? Host.server.smsCodes.get("13800000000") : "000000x");
        Host.findText(form, "登录").performClick();
    }

    @Test
    public void phoneLoginWithTheCodeLogsInAndShowsTheAvatar() {
        phoneLogin(true);
        Host.waitFor(() -> UserManager.getInstance().isLogin());
        assertEquals("Player One", UserManager.getInstance().getUserInfo().getNickname());
        assertEquals(View.VISIBLE, ModPanelView.sInstance.loginBgImg.getVisibility());
        assertEquals(3, LoginUtils.getLoginType(activity));
        assertEquals("token-501", LoginUtils.getLoginString(activity, "LOGIN_TOKEN"));
    }

    @Test
    public void aWrongCodeShowsTheServersMessageAndStaysLoggedOut() {
        phoneLogin(false);
        Host.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserManager.getInstance().isLogin());
    }

    @Test
    public void accountLoginAndReloginFromPrefsWhenTheWindowOpensAgainThenLogout() {
        ModPanelView.loadingView.accountTab.performClick();
        LoginFormView form = ModPanelView.loadingView.accountContent;
        List<EditText> fields = edits(form, new ArrayList<>());
        agree(form);
        fields.get(0).setText("player1");
        fields.get(1).setText("secret1");
        Host.findText(form, "进入游戏").performClick();
        Host.waitFor(() -> UserManager.getInstance().isLogin());
        assertEquals(2, LoginUtils.getLoginType(activity));

        // a new session: the window opens again and logs in by the stored type
        UserManager.getInstance().setUserInfo(null);
        Host.findText(DownloadModIcon.popupDialog.getWindow().getDecorView(), "关闭").performClick();
        new com.bz.moddownload.plugin.PluginEntry().show(activity);
        Host.waitFor(() -> UserManager.getInstance().isLogin());
        assertEquals(2, Host.server.requests.stream().filter(r -> r.get("service").equals("user/nl")).count());

        ModPanelView.sInstance.userLoginLayout.performClick();
        assertFalse(UserManager.getInstance().isLogin());
        assertEquals(0, LoginUtils.getLoginType(activity));
    }

    @Test
    public void tokenLoginIsUsedAgainWhenTheWindowOpens() {
        LoginUtils.saveLoginType(activity, 3);
        LoginUtils.saveLoginString(activity, "LOGIN_PHONE", "13800000000");
        LoginUtils.saveLoginString(activity, "LOGIN_TOKEN", "token-501");
        Host.findText(DownloadModIcon.popupDialog.getWindow().getDecorView(), "关闭").performClick();
        new com.bz.moddownload.plugin.PluginEntry().show(activity);
        Host.waitFor(() -> UserManager.getInstance().isLogin());
        assertTrue(Host.server.requests.stream().anyMatch(r -> r.get("service").equals("thirduser/tl") && r.get("token").equals("token-501")));
    }

    @Test
    public void authorisedLoginThroughThePlatformApp() {
        AuthLoginView quick = ModPanelView.loadingView.quickLoginContent;
        agree(quick);
        Host.findText(quick, "APP授权快捷登录").performClick();
        assertTrue(AuthApp.answer(activity, shadowOf(activity).getNextStartedActivity(), Host.server, "player1"));
        Host.waitFor(() -> UserManager.getInstance().isLogin());
        assertEquals("openid-501", LoginUtils.getLoginString(activity, "LOGIN_OPENID"));
        assertEquals(1, LoginUtils.getLoginType(activity));
    }

    @Test
    public void bindingTheDeviceMakesGbsReportBound() {
        android.provider.Settings.Secure.putString(activity.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "dev-7");
        LoginUtils.loginByAccount(activity, "player1", "secret1");
        Host.waitFor(() -> UserManager.getInstance().isLogin());
        ModPanelView.myUploadLayout.performClick();
        ModDownloadTabView tabs = ModPanelView.sInstance.downloadTabView;
        Host.findText(tabs, "已上传").performClick();
        Host.waitFor(() -> tabs.bindTextView.getVisibility() == View.VISIBLE);
        tabs.bindTextView.performClick();
        Host.findText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "绑定").performClick();
        Host.waitFor(() -> UserManager.getInstance().getUserInfo().isBind());

        Map<String, Object> params = new HashMap<>();
        params.put("manage_id", "77");
        params.put("did", "dev-7");
        int[] bound = {-1};
        HttpHelper.post(activity, ServiceInterface.game_module_gbs, params, new JsonResponseCallback(activity, UserBindBean.class) {
            @Override
            public void onSuccess(Object response, int id) {
                bound[0] = ((UserBindBean) response).getIs_bind();
            }
        });
        Host.waitFor(() -> bound[0] != -1);
        assertEquals(1, bound[0]);
    }
}
