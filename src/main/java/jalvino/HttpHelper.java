/*
 * Builds and sends signed GET and POST requests through OkHttpUtils, with a key per request so
 * repeats can be throttled or served from a local cache. Both senders put the common fields in the
 * headers, sign the caller's parameters and move the signature into a header. They store a key of
 * the form cacheKey_sign_reqPage on the callback and build the URL from the service's model and
 * action. isThrottled keeps one ReqState per key in HttpCache, and the callback later updates its
 * status, so a key is skipped while its last request is under five seconds old, unless that
 * request failed.
 */
package jalvino;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.bz.moddownload.plugin.speedtool.http.Constant;
import com.bz.moddownload.plugin.speedtool.http.HttpCache;
import com.bz.moddownload.plugin.speedtool.http.ReqState;
import com.bz.moddownload.plugin.speedtool.http.utils.ServiceInterface;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.request.RequestCall;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class HttpHelper {
    /**
     * Returns true only when a state exists for the key, is under 5000 ms old and its status is
     * not 2 (failure). Otherwise it stamps the state, or creates one, with status 3 and the
     * current time and returns false. For example, a state stamped 3 s ago with status 3
     * throttles, but with status 2 the same call restamps it and lets the request through.
     */
    public static boolean isThrottled(Context c, String st) {
        ReqState r = HttpCache.instance(c).getState(st);
        if (r != null) {
            if (System.currentTimeMillis() - r.timestamp < 5000 && r.status != 2) {
                return true;
            }
            r.timestamp = System.currentTimeMillis();
            r.status = 3;
        }
        if (r == null) {
            r = new ReqState();
            r.timestamp = System.currentTimeMillis();
            r.status = 3;
            HttpCache.instance(c).setState(st, r);
        }
        return false;
    }

    /**
     * Adds params_version_code to the caller's map, so the map is changed in place. Fills the
     * callback's key fields before sending and returns null when the request is skipped.
     */
    public static RequestCall post(Context context, ServiceInterface serviceInterface, Map<String, Object> params, BaseCallback callback) {
        new WeakReference<>(callback);
        params.put("params_version_code", 1);
        Map<String, String> headers = new HashMap();
        addCommonParams(headers, serviceInterface);
        callback.cacheKey = buildCacheKey(serviceInterface);
        callback.sign = UiUtils.signMap(params);
        callback.service = serviceInterface;
        Map<String, String> postparams = UiUtils.buildSignedParams(params, headers);
        // The signed map carries its signature under "sign". Moving it to a header keeps it out of
        // the form body.
        headers.put("sign", postparams.remove("sign"));
        UiUtils.logLong("post", callback.cacheKey + ":" + params.toString());
        String st = (callback.cacheKey + "_" + callback.sign) + "_" + callback.reqPage;
        Object obj = HttpCache.instance(context).getPostApiMap(serviceInterface);
        // A request is skipped only when the service has an entry in HttpCache's post API map and
        // its key is throttled. Otherwise isThrottled is never called, so no state is recorded.
        if (!(obj == null || !isThrottled(context, st))) {
            return null;
        }
        String url = StringUtils.newBuilderFrom(Constant.BASE_URL).append(serviceInterface.getModel()).append("/").append(serviceInterface.getAction()).toString();
        UiUtils.logLong("Url", "url:" + url);
        RequestCall requestCall = ((PostFormBuilder) ((PostFormBuilder) OkHttpUtils.post().headers(headers)).url(url)).params(postparams).tag(context).build();
        requestCall.execute(callback);
        return requestCall;
    }

    /**
     * Writes the shared header fields into the given map, overwriting any of the same name. "did"
     * and "agent-code" always get fixed values here.
     */
    public static void addCommonParams(Map<String, String> params, ServiceInterface serviceInterface) {
        params.put("app-id", "your_app_id");
        String uid = null;
        if (TextUtils.isEmpty(null)) {
            uid = "GT-9500";
        }
        params.put("did", uid);
        params.put("version", serviceInterface.getVersion());
        String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        // The nonce is 32 characters drawn from the 62-letter alphabet above, so it differs on
        // each call.
        for (int i = 0; i < 32; i++) {
            sb.append(str.charAt(random.nextInt(str.length())));
        }
        params.put("nonce-str", sb.toString());
        // Seconds since the epoch, not milliseconds.
        params.put("time-stamp", "" + (System.currentTimeMillis() / 1000));
        params.put("format", "json");
        params.put("enable-base64", "1");
        params.put("sign-type", "md5");
        params.put("charset", "utf8");
        params.put("method", serviceInterface.getModel() + "." + serviceInterface.getAction());
        params.put("vers-code", "1");
        if (TextUtils.isEmpty(null)) {
            uid = "";
        }
        params.put("agent-code", uid);
        params.put("wwwid", "0");
    }

    /**
     * Unlike post, the signature is computed before the page is read into reqPage. The request is
     * throttled only after a cached copy has been found. Returns null when the cached copy is used
     * alone.
     */
    public static RequestCall get(Context context, ServiceInterface serviceInterface, Map<String, Object> params, BaseCallback callback) {
        new WeakReference<>(callback);
        params.put("params_version_code", 1);
        Object page = params.get("page");
        Map<String, String> headers = new HashMap();
        addCommonParams(headers, serviceInterface);
        Map<String, String> signedParams = UiUtils.buildSignedParams(params, headers);
        headers.put("sign", signedParams.remove("sign"));
        if (page != null) {
            // page must be a String or an Integer. For example, Integer 2 becomes "2", which
            // becomes the last part of the request key.
            callback.reqPage = page instanceof String ? (String) page : "" + ((Integer) page).intValue();
        }
        callback.cacheKey = buildCacheKey(serviceInterface);
        callback.sign = UiUtils.signMap(params);
        callback.service = serviceInterface;
        UiUtils.logLong("get", callback.cacheKey + ":" + params.toString());
        String st = (callback.cacheKey + "_" + callback.sign) + "_" + callback.reqPage;
        // A stored body for this exact key is delivered at once, before any network call.
        String str = HttpCache.instance(context).readLocale(st);
        if (!TextUtils.isEmpty(str)) {
            Object object;
            if (callback.responseType == String.class) {
                object = str;
            } else {
                object = UiUtils.fromJson(str, callback.responseType);
            }
            if (object != null) {
                // id 1 marks the cached delivery.
                callback.onResponse(object, 1);
            }
            // Without a cached copy, no throttle check is made, so the network request always goes
            // out.
            if (isThrottled(context, st)) {
                return null;
            }
        }
        String url = StringUtils.newBuilderFrom(Constant.BASE_URL).append(serviceInterface.getModel()).append("/").append(serviceInterface.getAction()).toString();
        // signed parameters are sent as /key/value path segments
        if (!signedParams.isEmpty()) {
            StringBuffer sb = new StringBuffer();
            for (String key : signedParams.keySet()) {
                String value = String.valueOf(signedParams.get(key));
                if (!TextUtils.isEmpty(value)) {
                    // Each non-empty value becomes a path pair. For example, key a with value "x
                    // y" appends /a/x%20y. Values that are empty are left out.
                    sb.append("/" + key + "/" + Uri.encode(value));
                }
            }
            url = StringUtils.newBuilderFrom(url).append(sb.toString()).toString();
        }
        UiUtils.logLong("Url", "url:" + url);
        RequestCall requestCall = ((GetBuilder) ((GetBuilder) OkHttpUtils.get().headers(headers)).url(url)).tag(context).build();
        requestCall.execute(callback);
        return requestCall;
    }

    /**
     * For example, model "user" and action "login" give "user_login_response". The parser also
     * reads this name as the JSON field holding the payload.
     */
    public static String buildCacheKey(ServiceInterface serviceInterface) {
        return serviceInterface.getModel() + "_" + serviceInterface.getAction() + "_response";
    }
}
