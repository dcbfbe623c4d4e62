/*
 * Turns an OkHttp response body into a typed result. When the body holds none of the expected JSON
 * fields, it is first decrypted with AES. parseNetworkResponse splits the body into a data part, a
 * public_response status part and a sign part, then reads the status code from public_response. On
 * success it returns the parsed data, sometimes storing it in CacheStore preferences; on error it
 * sends a message through dispatch. dispatch, onResponse and onError all update the CacheEntry
 * status under the key cacheKey_methodName_cachePolicy.
 */
package ixdatec;

import android.content.Context;
import android.text.TextUtils;

import com.bz.archivedownload.plugin.speedtool.http.utils.ResultBean;
import com.zhy.http.okhttp.utils.Platform;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.Response;

public abstract class CachedResponseCallback<T> extends AbstractCallback<T> {
    /**
     * Status bean parsed from the latest public_response; the error paths fall back to it when the
     * data part does not parse as a ResultBean.
     */
    public ResultBean lastResult;
    public Context context;
    /**
     * Target type for the data part; String.class returns the raw data substring without JSON
     * parsing.
     */
    public Type responseType;

    /**
     * Status 1 follows a response or result, 2 a failure or error; does nothing when no entry
     * exists under the composite key.
     */
    public final void setCacheStatus(int status) {
        CacheStore store = CacheStore.getInstance(this.context);
        String key = this.cacheKey + "_" + this.methodName + "_" + this.cachePolicy;
        CacheEntry entry = store.entries.get(key);
        if (entry != null) {
            entry.status = status;
        }
    }

    @Override
    public void onResponse(T t, int i) {
        this.responded = true;
        setCacheStatus(1);
        // cacheUpdated is true only when parseNetworkResponse wrote data that differed from the
        // stored copy.
        if (t != null && this.context != null && this.cacheUpdated) {
            cacheResult(t, i);
        }
    }

    @Override
    public T parseNetworkResponse(Response response, int i) throws Exception {
        String body = response.body().string();
        boolean empty = TextUtils.isEmpty(body);
        Object result = null;
        if (!empty) {
            // The three keys serve both for field lookup and as substring anchors below; index 0
            // is the call's own cacheKey.
            String[] fields = new String[3];
            String key = this.cacheKey;
            boolean updated = false;
            fields[0] = key;
            fields[1] = "public_response";
            fields[2] = "sign";
            // No plain fields found: the body is hex-encoded AES ciphertext
            if (((HashMap) UiUtils.parseJsonFields(body, fields)).size() == 0) {
                try {
                    IvParameterSpec ivSpec = new IvParameterSpec("YOUR_AES_IV_HERE".getBytes("UTF-8"));
                    SecretKeySpec keySpec = new SecretKeySpec("YOUR_AES_KEY_16B".getBytes("UTF-8"), "AES");
                    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7PADDING");
                    cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
                    // If decryption fails, body is cleared, the parsing below is skipped and null
                    // is returned after one failure dispatch.
                    byte[] decrypted = cipher.doFinal(hexToBytes(body));
                    body = new String(decrypted);
                } catch (Exception e) {
                    e.printStackTrace();
                    body = null;
                    dispatch(1, -1, "数据有误");
                }
            }
            if (!TextUtils.isEmpty(body)) {
                String publicResponse = (String) ((HashMap) UiUtils.parseJsonFields(body,
                        new String[]{"public_response"})).get("public_response");
                if (TextUtils.isEmpty(publicResponse)) {
                    int lastIndexOf = body.lastIndexOf(fields[1]);
                    // Fallback takes the raw text between the last public_response key and the
                    // last sign key, skipping the quote and colon. For
                    // {"k":{..},"public_response":{"code":20000},"sign":"x"} this yields
                    // {"code":20000}.
                    publicResponse = body.substring(fields[1].length() + lastIndexOf + 2, body.lastIndexOf(fields[2]) - 2);
                }
                int indexOf = body.indexOf(fields[0]);
                // The data part runs from after the first cacheKey key to two characters before
                // the last public_response key, so nested JSON stays raw; in the example above it
                // is {..}.
                String data = body.substring(fields[0].length() + indexOf + 2, body.lastIndexOf(fields[1]) - 2);
                if (TextUtils.isEmpty((String) ((HashMap) UiUtils.parseJsonFields(body,
                        new String[]{"sign"})).get("sign"))) {
                    int lastIndexOf = body.lastIndexOf(fields[2]);
                    body.substring(fields[2].length() + lastIndexOf + 3, body.lastIndexOf("}") - 1);
                }
                ResultBean bean = (ResultBean) UiUtils.fromJson(publicResponse, ResultBean.class);
                this.lastResult = bean;
                String message;
                if (bean != null) {
                    int code = bean.getCode();
                    String cachedData = "";
                    // 20000 is the success path; every other code goes through the error mapping
                    // below.
                    if (code == 20000) {
                        CacheStore store = CacheStore.getInstance(this.context);
                        // Caching applies only when the service interface is registered and the
                        // cache policy is 0 or 1.
                        if (store.services.get(this.serviceInterface) != null
                                && ("0".equals(this.cachePolicy) || "1".equals(this.cachePolicy))) {
                            CacheStore readStore = CacheStore.getInstance(this.context);
                            String readKey = this.cacheKey + "_" + this.methodName + "_" + this.cachePolicy;
                            // The preferences are created lazily; a failed read leaves cachedData
                            // empty, so the data counts as new.
                            if (readStore.preferences == null) {
                                readStore.initPreferences();
                            }
                            try {
                                cachedData = readStore.preferences.getString(readKey, "");
                            } catch (Exception e) {
                            }
                            // Store the data only when it differs from the cached copy
                            if (!TextUtils.isEmpty(data) && !data.equals(cachedData)) {
                                CacheStore writeStore = CacheStore.getInstance(this.context);
                                String writeKey = this.cacheKey + "_" + this.methodName + "_" + this.cachePolicy;
                                if (writeStore.editor == null) {
                                    writeStore.initPreferences();
                                }
                                try {
                                    writeStore.editor.putString(writeKey, data);
                                } catch (Exception e) {
                                }
                                writeStore.editor.commit();
                                updated = true;
                            }
                            // Set even when nothing was written, so an unchanged response clears
                            // the flag and onResponse skips cacheResult.
                            this.cacheUpdated = updated;
                        }
                        Type type = this.responseType;
                        if (type == String.class) {
                            return (T) data;
                        }
                        result = UiUtils.fromJson(data, type);
                        // A failed parse posts a result with status 2 but still returns null.
                        if (result == null) {
                            dispatch(2, this.lastResult.getCode(), "解析错误");
                        }
                        return (T) result;
                    }
                    // Error details come from the data part when it parses, otherwise from the
                    // status bean.
                    ResultBean errorBean = (ResultBean) UiUtils.fromJson(data, ResultBean.class);
                    if (errorBean == null) {
                        errorBean = this.lastResult;
                    }
                    // 40004 goes to onResult. 20001, 40001, 50000 and 40002 go to onFailure with
                    // the sub message, but the invalid.validate.token sub code sends an empty
                    // message.
                    if (code == 40004) {
                        dispatch(2, code, errorBean.getSub_msg());
                        return (T) result;
                    }
                    if (code == 20001 || code == 40001 || code == 50000) {
                        dispatch(1, code, errorBean.getSub_msg());
                        return (T) result;
                    }
                    if (code == 40002) {
                        if ("invalid.validate.token".equals(errorBean.getSub_code())) {
                            dispatch(1, code, "");
                            return (T) result;
                        }
                        dispatch(1, code, errorBean.getSub_msg());
                        return (T) result;
                    }
                    // Any other code, or a missing status bean, ends as a failure with code -1.
                    if (code == 30001) {
                        dispatch(2, this.lastResult.getCode(), "解析错误");
                        return (T) result;
                    }
                    message = "未知错误";
                } else {
                    message = "数据有误";
                }
                dispatch(1, -1, message);
            }
        }
        return (T) result;
    }

    public CachedResponseCallback(Context context2, Type type) {
        super(type);
        this.context = context2;
        this.responseType = type;
    }

    /**
     * Trims the text, drops spaces, uppercases it and decodes two digits per byte; an odd trailing
     * digit is ignored. For "0a ff" the text becomes 0AFF, giving 0x0A and 0xFF (-1 signed).
     */
    public static byte[] hexToBytes(String str) {
        String replace = str.trim().replace(" ", "").toUpperCase(Locale.US);
        int length = replace.length() / 2;
        byte[] bArr = new byte[length];
        for (int i = 0; i < length; i++) {
            int start = i * 2;
            int next = start + 1;
            bArr[i] = (byte) (Integer.decode(new StringBuilder("0x").append(replace.substring(start, next))
                    .append(replace.substring(next, next + 1)).toString()).intValue() & 255);
        }
        return bArr;
    }

    /**
     * Posts the call to Platform's executor. Type 1 calls onFailure and sets status 2, type 2
     * calls onResult and sets status 1, and other types do nothing. Nothing is posted when context
     * is null.
     */
    public final void dispatch(final int type, final int code, final String message) {
        if (this.context != null) {
            Platform.get().execute(new Runnable() {
                @Override
                public void run() {
                    int i = type;
                    if (i == 1) {
                        CachedResponseCallback.this.onFailure(code, message);
                        CachedResponseCallback.this.setCacheStatus(2);
                    } else if (i == 2) {
                        CachedResponseCallback.this.onResult(code, message);
                        CachedResponseCallback.this.setCacheStatus(1);
                    }
                }
            });
        }
    }

    @Override
    public void onError(Call call, Exception exc, int i) {
        // A failure is skipped only if a response already arrived under cache policy 0 or 1; the
        // status becomes 2 in every case.
        if (this.context != null && (!this.responded || (!"0".equals(this.cachePolicy) && !"1".equals(this.cachePolicy)))) {
            onFailure(i, "网络异常");
        }
        setCacheStatus(2);
    }
}
