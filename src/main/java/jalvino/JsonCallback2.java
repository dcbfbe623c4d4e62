package jalvino;

import android.content.Context;

import com.bz.moddownload.plugin.speedtool.http.utils.ServiceInterface;
import com.bz.moddownload.plugin.speedtool.oss.AccessTokenBean;

import java.util.HashMap;

/** Asks for an upload token (game_module_gmc) and hands it, or the failure, to a TokenCallback. */
public class JsonCallback2 {
    public interface TokenCallback {
        void onFail(int code, String errorMsg);

        void onNetError(int code, String errorMsg);

        void onSuccess(AccessTokenBean response);
    }

    public static void fetchToken(Context context, final TokenCallback callback) {
        HttpHelper.post(context, ServiceInterface.game_module_gmc, new HashMap<String, Object>(), new JsonResponseCallback(context, AccessTokenBean.class) {
            @Override
            public void onSuccess(Object response, int id) {
                callback.onSuccess((AccessTokenBean) response);
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onNetError(code, msg);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFail(code, msg);
            }
        });
    }
}
