/*
 * Builds signed GET and POST calls to the API through OkHttpUtils, with shared header fields and a
 * per-request throttle kept in HttpCache. Both request methods add a version field to the caller's
 * map and fill the headers with addCommonParams. They move the sign from UiUtils.buildSignedParams
 * into the headers and tag the callback with a key made of the response cache key, the map's sign
 * and the page. isThrottled uses that key to let a repeat through at most once every 5000 ms,
 * unless its record has status 2. GET calls may answer first from a locally cached response.
 */
package ixdatec;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.bz.archivedownload.plugin.speedtool.http.utils.ServiceInterface;
import com.bz.moddownload.plugin.speedtool.http.HttpCache;
import com.bz.moddownload.plugin.speedtool.http.ReqState;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.request.RequestCall;

import jalvino.BaseCallback;
import jalvino.StringUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class RequestHelper {

    /**
     * Returns true only when a record exists for the key, is under 5000 ms old and does not have
     * status 2. Otherwise it stamps the record with the current time and status 3, creating and
     * storing one if absent, and returns false. For example, a status-3 record stamped 3000 ms ago
     * is throttled, while at 5000 ms it passes and is restamped.
     */
    public static boolean isThrottled(Context context, String paramStr) {
        ReqState requestRecord = HttpCache.instance(context).getState(paramStr);
        if (requestRecord != null) {
            if (System.currentTimeMillis() - requestRecord.timestamp >= 5000L || requestRecord.status == 2) {
                requestRecord.timestamp = System.currentTimeMillis();
                requestRecord.status = 3;
            } else {
                return true;
            }
        }
        if (requestRecord == null) {
            ReqState requestRecord2 = new ReqState();
            requestRecord2.timestamp = System.currentTimeMillis();
            requestRecord2.status = 3;
            HttpCache.instance(context).setState(paramStr, requestRecord2);
        }
        return false;
    }

    public static RequestCall postRequest(Context context, ServiceInterface serviceInterface, Map<String, Object> map, BaseCallback apiCallback) {
        // This writes into the caller's map, so the field is signed and sent along with the
        // caller's parameters.
        map.put("params_version_code", 1);
        HashMap hashMap = new HashMap();
        addCommonParams(hashMap, serviceInterface);
        apiCallback.cacheKey = responseCacheKey(serviceInterface);
        apiCallback.sign = UiUtils.signMap(map);
        apiCallback.service = serviceInterface;
        Map map2 = UiUtils.buildSignedParams(map, hashMap);
        // The sign is computed over body and headers but travels as a header, so it is taken out
        // of the body parameters.
        hashMap.put("sign", (String) map2.remove("sign"));
        RequestCall build;
        // Unlike getRequest, the page part here is whatever reqPage the callback already holds.
        String str2 = apiCallback.cacheKey + "_" + apiCallback.sign + "_" + apiCallback.reqPage;
        // When the cache has no entry for this service, the call always goes out and isThrottled
        // is skipped, so no throttle record is written. Otherwise a repeat within 5000 ms returns
        // null without sending.
        if (HttpCache.instance(context).getPostApiMap(serviceInterface) == null || !isThrottled(context, str2)) {
            build = OkHttpUtils.post().headers(hashMap).url(ApiConfig.baseUrl + serviceInterface.getModel() + "/" + serviceInterface.getAction()).params(map2).tag(context).build();
            build.execute(apiCallback);
        } else {
            build = null;
        }
        return build;
    }

    public static void addCommonParams(Map<String, String> map, ServiceInterface serviceInterface) {
        map.put("app-id", "game_android_module");
        String deviceId = null;
        map.put("did", !TextUtils.isEmpty(deviceId) ? deviceId : "GT-9500");
        map.put("version", serviceInterface.getVersion());
        Random random = new Random();
        StringBuffer stringBuffer = new StringBuffer();
        String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        // Each of the 32 characters is drawn from the 62-character alphabet, so nextInt(62) covers
        // every index.
        for (int i = 0; i < 32; i++) {
            stringBuffer.append(str.charAt(random.nextInt(62)));
        }
        map.put("nonce-str", stringBuffer.toString());
        StringBuilder sb = new StringBuilder();
        sb.append("");
        // Seconds, not milliseconds.
        sb.append(System.currentTimeMillis() / 1000);
        map.put("time-stamp", sb.toString());
        map.put("format", "json");
        map.put("enable-base64", "1");
        map.put("sign-type", "md5");
        map.put("charset", "utf8");
        map.put("method", serviceInterface.getModel() + "." + serviceInterface.getAction());
        map.put("vers-code", "1");
        map.put("agent-code", !TextUtils.isEmpty(deviceId) ? deviceId : "");
        map.put("wwwid", "0");
    }

    public static RequestCall getRequest(Context context, ServiceInterface serviceInterface, Map<String, Object> map, BaseCallback apiCallback) {
        map.put("params_version_code", 1);
        // The page is read before signing, and a value that is neither a String nor an Integer
        // would fail the cast below.
        Object obj = map.get("page");
        HashMap hashMap = new HashMap();
        addCommonParams(hashMap, serviceInterface);
        Map<String, String> signParams = UiUtils.buildSignedParams(map, hashMap);
        hashMap.put("sign", (String) signParams.remove("sign"));
        if (obj != null) {
            apiCallback.reqPage = obj instanceof String ? (String) obj : ((Integer) obj) + "";
        }
        apiCallback.cacheKey = responseCacheKey(serviceInterface);
        apiCallback.sign = UiUtils.signMap(map);
        apiCallback.service = serviceInterface;
        String str = apiCallback.cacheKey + "_" + apiCallback.sign + "_" + apiCallback.reqPage;
        // A cached body for the same service, sign and page is delivered first, with id 1.
        String str2 = HttpCache.instance(context).readLocale(str);
        if (!TextUtils.isEmpty(str2)) {
            Type type = apiCallback.responseType;
            if (type == String.class) {
                apiCallback.onResponse(str2, 1);
            } else {
                Object fromJson = UiUtils.fromJson(str2, type);
                // A body that does not parse to the callback's type is not delivered, but the
                // network call can still follow.
                if (fromJson != null) {
                    apiCallback.onResponse(fromJson, 1);
                }
            }
            // The network call can be skipped only when a cached body exists; without one,
            // isThrottled is not called and the request always goes out.
            if (isThrottled(context, str)) {
                return null;
            }
        }
        GetBuilder headers = OkHttpUtils.get().headers(hashMap);
        StringBuilder sb = new StringBuilder();
        sb.append(ApiConfig.baseUrl);
        sb.append(serviceInterface.getModel());
        sb.append("/");
        sb.append(serviceInterface.getAction());
        String getUrl = sb.toString();
        if (!signParams.isEmpty()) {
            // Parameters are appended to the path as /key/value segments
            StringBuffer stringBuffer = new StringBuffer();
            for (String str3 : signParams.keySet()) {
                String valueOf = String.valueOf(signParams.get(str3));
                if (!TextUtils.isEmpty(valueOf)) {
                    // Keys go in as they are, values are URI-encoded and empty values are dropped,
                    // so page=2 adds /page/2. Segment order follows the map's key order.
                    stringBuffer.append("/" + str3 + "/" + Uri.encode(valueOf));
                }
            }
            getUrl = StringUtils.newBuilderFrom(getUrl).append(stringBuffer.toString()).toString();
        }
        RequestCall build = headers.url(getUrl).tag(context).build();
        build.execute(apiCallback);
        return build;
    }

    public static String responseCacheKey(ServiceInterface serviceInterface) {
        // For example, model user and action list give user_list_response.
        return serviceInterface.getModel() + "_" + serviceInterface.getAction() + "_response";
    }
}
