/*
 * Keeps login state in the private "login_data" SharedPreferences file and runs three login
 * requests. Each loginBy method posts its parameters through HttpHelper with a
 * JsonResponseCallback that parses a UserBean. On success it records a login type (1 open id, 2
 * account, 3 token) and the credentials, gives the user to UserManager and refreshes ModPanelView.
 * Errors and failures only show the message as a short Toast. loginByToken sends the phone and
 * token saved under "LOGIN_PHONE" and "LOGIN_TOKEN", so without earlier saves it posts empty
 * strings.
 */
package jalvino;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.bz.moddownload.plugin.speedtool.downloadmod.bean.UserBean;
import com.bz.moddownload.plugin.speedtool.http.utils.ServiceInterface;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class LoginUtils  {
    public  static void saveLoginType(Context context, int type) {
        saveLoginInt(context,"LOGINTYPE",type);
    }
    /**
     * Returns 0 when no type was saved; the callbacks below store only 1, 2 or 3.
     */
    public static int getLoginType(Context context) {
        return getLoginInt(context,"LOGINTYPE",0);
    }

    public  static void saveLoginString(Context context, String key, String value) {
        putSharedString(context, "login_data", key, value);
    }
    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, so a
     * read right after sees the new value.
     */
    public  static void putSharedString(Context context, String sharedName, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(sharedName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.apply();
    }
    public static String getLoginString(Context context, String key) {
        // A missing key yields an empty string, never null from this default.
        return getSharedString(context, "login_data", key, "");
    }
    public static String getSharedString(Context context, String prefereceName, String key, String defValue) {
        SharedPreferences sp = context.getSharedPreferences(prefereceName, Context.MODE_PRIVATE);
        return sp.getString(key, defValue);
    }
    /**
     * Unlike putSharedString, the file name is fixed to "login_data", the same file getLoginInt
     * reads.
     */
    public static void saveLoginInt(Context context, String key, int value) {
        SharedPreferences sp = context.getSharedPreferences("login_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.apply();
    }
    public static int getLoginInt(Context context, String key, int defValue) {
        SharedPreferences sp = context.getSharedPreferences("login_data", Context.MODE_PRIVATE);
        return sp.getInt(key, defValue);
    }

    public static void loginByOpenId(final Context mContext,final String openID){
        Map<String, Object> params = new HashMap<>();
        params.put("openid", openID);
        params.put("type", 0);
        // The anonymous TypeToken subclass carries UserBean as the target type, which is what
        // makes the cast in onSuccess hold.
        HttpHelper.post(mContext, ServiceInterface.user_al, params, new JsonResponseCallback(mContext,new TypeToken<UserBean>(){}.getType()) {
            @Override
            public void onSuccess(Object response, int id) {
                UserBean userBean = (UserBean) response;
                onLoginSucceeded(userBean);

            }

            @Override
            public void onError(int code, String msg) {
                Toast.makeText(mContext, msg,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int code, String msg) {
                Toast.makeText(mContext, msg,Toast.LENGTH_SHORT).show();
            }

            // Extra method on the anonymous callback, reached only from onSuccess; it stores state
            // before updating UserManager and the panel.
            public void onLoginSucceeded(UserBean userBean) {
                saveLoginType(mContext, 1);
                saveLoginString(mContext, "LOGIN_OPENID", openID);
                UserManager.getInstance().setUserInfo(userBean);
                ModPanelView.refreshLoginState();
            }
        });
    }
    public static void loginByAccount(final Context mContext, final String account,final String passWord){
        Map<String, Object> params = new HashMap<>();
        params.put("username", account);
        params.put("password", passWord);
        HttpHelper.post(mContext, ServiceInterface.user_nl, params, new JsonResponseCallback(mContext,new TypeToken<UserBean>(){}.getType()) {
            @Override
            public void onSuccess(Object response, int id) {
                UserBean userBean = (UserBean) response;
                onLoginSucceeded(userBean);

            }

            @Override
            public void onError(int code, String msg) {
                Toast.makeText(mContext, msg,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int code, String msg) {
                Toast.makeText(mContext, msg,Toast.LENGTH_SHORT).show();
            }

            public void onLoginSucceeded(UserBean userBean) {
                saveLoginType(mContext, 2);
                saveLoginString(mContext, "LOGIN_ACCOUT", account);
                saveLoginString(mContext, "LOGIN_PASSWORD", passWord);
                UserManager.getInstance().setUserInfo(userBean);
                ModPanelView.refreshLoginState();
            }
        });
    }
    public static void loginByToken(final Context mContext){
        Map<String, Object> params = new HashMap<>();
        // Both values come from earlier saves in "login_data"; absent keys are sent as empty
        // strings.
        params.put("token", getLoginString(mContext,"LOGIN_TOKEN"));
        params.put("mobile", getLoginString(mContext,"LOGIN_PHONE"));
        params.put("type", 5);
        // The country code is fixed to "86" for every token login.
        params.put("country_code", "86");
        HttpHelper.post(mContext, ServiceInterface.thirduser_tl, params, new JsonResponseCallback(mContext,new TypeToken<UserBean>(){}.getType()) {
            @Override
            public void onSuccess(Object response, int id) {
                UserBean userBean = (UserBean) response;
                onLoginSucceeded(userBean);

            }

            @Override
            public void onError(int code, String msg) {
                Toast.makeText(mContext, msg,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int code, String msg) {
                Toast.makeText(mContext, msg,Toast.LENGTH_SHORT).show();
            }

            public void onLoginSucceeded(UserBean userBean) {
                saveLoginType(mContext, 3);
                // Stores the phone number just read back, leaving it unchanged.
                saveLoginString(mContext, "LOGIN_PHONE", getLoginString(mContext,"LOGIN_PHONE"));
                // The token from the response replaces the saved one, so the next loginByToken
                // sends it.
                saveLoginString(mContext, "LOGIN_TOKEN", userBean.getToken());
                UserManager.getInstance().setUserInfo(userBean);
                ModPanelView.refreshLoginState();
            }
        });
    }
}
