/*
 * Turns a server body into a typed result, routes the server's codes to success, failure or
 * data-empty hooks, and records each outcome in HttpCache's request state. parseNetworkResponse
 * reads the raw body, decrypting it first when it is hex ciphertext. It then extracts the payload,
 * the "public_response" status object and the signature, and decides from the status code. The
 * same key format as HttpHelper, cacheKey_sign_reqPage, links this callback to the throttle state
 * and the local response cache. Result hooks run through dispatchResult on the library's Platform
 * executor and only while a context is set.
 */
package jalvino;

import android.content.Context;
import android.text.TextUtils;

import com.bz.moddownload.plugin.speedtool.http.HttpCache;
import com.bz.moddownload.plugin.speedtool.http.ReqState;
import com.bz.moddownload.plugin.speedtool.http.utils.ResultBean;
import com.bz.moddownload.plugin.speedtool.http.utils.ServiceInterface;
import com.zhy.http.okhttp.utils.Platform;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.Response;

public abstract class JsonResponseCallback<T> extends BaseCallback<T> {
    public Context context;
    public ResultBean result;


    /**
     * Status 1 means finished and 2 means failed. isThrottled lets a failed key retry at once, but
     * holds a finished one for five seconds.
     */
    public final void updateRecordStatus(int newStatus) {
        String st = (this.cacheKey + "_" + this.sign) + "_" + this.reqPage;
        ReqState r = HttpCache.instance(this.context).getState(st);
        if (r != null) {
            r.status = newStatus;
        }
    }

    @Override
    public void onResponse(T response, int id) {
        this.responded = true;
        updateRecordStatus(1);
        // onSuccess runs only once cacheWritten is set. For first pages of cached services,
        // parseNetworkResponse sets it only when the body differs from the stored copy, which get
        // already delivered.
        if (response != null && this.context != null && this.cacheWritten) {
            onSuccess(response, id);
        }
    }

    @Override
    public T parseNetworkResponse(Response response, int id) throws Exception {
        String string = response.body().string();
        Object object = null;
        if (!TextUtils.isEmpty(string)) {
            String content = string;
            String idKey = this.cacheKey;
            String dataKey = "public_response";
            String signKey = "sign";
            boolean written = false;
            // Looks for the payload field named by cacheKey, the status field and the signature.
            // An empty map means none are in plain text.
            HashMap<String, String> map = UiUtils.parseJsonFields(content, new String[]{idKey, dataKey, signKey});
            // none of the expected fields found: the body is hex-encoded AES ciphertext
            if (map.size() == 0) {
                try {
                    IvParameterSpec iv = new IvParameterSpec("IV_PLACEHOLDER_0".getBytes("UTF-8"));
                    SecretKeySpec keySpec = new SecretKeySpec("KEY_PLACEHOLDER0".getBytes("UTF-8"), "AES");
                    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7PADDING");
                    cipher.init(Cipher.DECRYPT_MODE, keySpec, iv);
                    // A failed decryption reports a failure and leaves content null, so parsing
                    // stops and null is returned.
                    content = new String(cipher.doFinal(hexToBytes(content)));
                } catch (Exception e) {
                    e.printStackTrace();
                    content = null;
                    dispatchResult(1, -1, "\u6570\u636e\u6709\u8bef");
                }
            }
            if (!TextUtils.isEmpty(content)) {
                String str;
                int code;
                String content2 = UiUtils.parseJsonFields(content, new String[]{"public_response"}).get("public_response");
                if (TextUtils.isEmpty(content2)) {
                    int index = content.lastIndexOf(dataKey);
                    // Fallback for when the field can't be parsed. It takes the text between the
                    // status key and "sign", and the offsets of 2 drop the quote and colon after
                    // the key and the quote and comma before "sign".
                    content2 = content.substring((dataKey.length() + index) + 2, content.lastIndexOf(signKey) - 2);
                }
                int index = content.indexOf(idKey);
                // Expects the payload field to come before the status field. For
                // {"k":{"x":1},"public_response":…}, with k as cacheKey, index+length+2 starts at
                // the payload's opening brace, and the -2 drops ," before the status key.
                String session = content.substring((idKey.length() + index) + 2, content.lastIndexOf(dataKey) - 2);
                String sign2 = UiUtils.parseJsonFields(content, new String[]{"sign"}).get("sign");
                if (TextUtils.isEmpty(sign2)) {
                    int index2 = content.lastIndexOf(signKey);
                    content.substring((signKey.length() + index2) + 3, content.lastIndexOf("}") - 1);
                }
                this.result = UiUtils.fromJson(content2, ResultBean.class);
                if (this.result != null) {
                    code = this.result.getCode();
                    String str2 = "";
                    // 20000 is the only code that yields a parsed result.
                    if (code == 20000) {
                        HttpCache cache = HttpCache.instance(this.context);
                        Object service = this.service;
                        // Only pages "0" and "1" of services with a cache entry are stored. A
                        // write happens only when the new payload differs from the stored copy.
                        if (cache.getCacheApi(service) != null && ("0".equals(this.reqPage) || "1".equals(this.reqPage))) {
                            String cacheKey2 = this.cacheKey + "_" + this.sign + "_" + this.reqPage;
                            str2 = cache.readLocale(cacheKey2);
                            if (!TextUtils.isEmpty(session) && !session.equals(str2)) {
                                cache.writeLocale(cacheKey2, session);
                                written = true;
                            }
                            this.cacheWritten = written;
                        }
                        // String callbacks receive the raw payload text unparsed.
                        if (this.responseType == String.class) {
                            return (T) session;
                        }
                        object = UiUtils.fromJson(session, this.responseType);
                        // An unparseable payload is reported as data-empty, and null is still
                        // returned.
                        if (object == null) {
                            dispatchResult(2, this.result.getCode(), "\u89e3\u6790\u9519\u8bef");
                        }
                        return (T) object;
                    }
                    // Error details come from the payload when it parses as a ResultBean, and
                    // otherwise from the status object.
                    ResultBean error = UiUtils.fromJson(session, ResultBean.class);
                    if (error == null) {
                        error = this.result;
                    }
                    if (code == 40004) {
                        dispatchResult(2, code, error.getSub_msg());
                        return (T) object;
                    } else if (code == 20001 || code == 40001 || code == 50000) {
                        dispatchResult(1, code, error.getSub_msg());
                        return (T) object;
                    } else if (code == 40002) {
                        // For this sub code the failure is reported with an empty message.
                        if ("invalid.validate.token".equals(error.getSub_code())) {
                            dispatchResult(1, code, "");
                            return (T) object;
                        }
                        dispatchResult(1, code, error.getSub_msg());
                        return (T) object;
                    } else if (code == 30001) {
                        dispatchResult(2, this.result.getCode(), "\u89e3\u6790\u9519\u8bef");
                        return (T) object;
                    } else {
                        str = "\u672a\u77e5\u9519\u8bef";
                    }
                } else {
                    str = "\u6570\u636e\u6709\u8bef";
                }
                // Unknown codes and an unparseable status object both end here as failures with a
                // fixed message.
                dispatchResult(1, -1, str);
                return (T) object;
            }
        }
        return (T) object;
    }

    public JsonResponseCallback(Context context, Type type) {
        super(type);
        this.context = context;
    }

    /**
     * Spaces are removed and pairs of digits are read as bytes. For example, "0a ff" becomes
     * {0x0A, (byte)0xFF}. A trailing odd character is ignored, and a non-hex pair makes
     * Integer.decode throw.
     */
    public static byte[] hexToBytes(String hexString) {
        String mHexString = hexString.trim().replace(" ", "").toUpperCase(Locale.US);
        byte[] bytes = new byte[(mHexString.length() / 2)];
        for (int i = 0; i < bytes.length; i++) {
            int mid = i * 2;
            bytes[i] = (byte) (Integer.decode(StringUtils.newBuilderFrom("0x").append(mHexString.substring(mid, mid + 1)).append(mHexString.substring(mid + 1, mid + 2)).toString()).intValue() & 255);
        }
        return bytes;
    }

    /**
     * type 1 calls onFailure and marks the key failed. type 2 calls onDataEmpty and marks it
     * finished. Nothing is posted when the context is null.
     */
    public final void dispatchResult(final int type, final int code, final String msg) {
        if (this.context != null) {
            Platform.get().execute(new Runnable() {
                @Override
                public void run() {
                    if (type == 1) {
                        JsonResponseCallback.this.onFailure(code, msg);
                        JsonResponseCallback.this.updateRecordStatus(2);
                    } else if (type == 2) {
                        JsonResponseCallback.this.onDataEmpty(code, msg);
                        JsonResponseCallback.this.updateRecordStatus(1);
                    }
                }
            });
        }
    }

    /** A reply with data. */
    public void onSuccess(T response, int id) {
    }

    /** A failed request: the network, or a failing code of the server, with its message. */
    public void onFailure(int code, String msg) {
    }

    /** A reply without usable data (no data, or not parseable); by default an error. */
    public void onDataEmpty(int code, String msg) {
        // Unless overridden, a data-empty reply goes to the same handler as an error.
        onError(code, msg);
    }

    public void onError(int code, String msg) {
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        // A network error is reported unless a cached first page was already delivered, so a user
        // who saw cached data gets no error.
        if (this.context != null && (!this.responded || (!"0".equals(this.reqPage) && !"1".equals(this.reqPage)))) {
            onFailure(id, "\u7f51\u7edc\u5f02\u5e38");
        }
        // Marking the key failed lets the next identical request skip the five-second throttle.
        updateRecordStatus(2);
    }
}
