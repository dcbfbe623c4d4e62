/*
 * Turns an OkHttp response body into a typed result after optionally AES-decrypting it, splitting
 * it into a data section, a public_response header and a sign field, and checking an RSA signature
 * over them. parseNetworkResponse does the parsing and returns the result. Errors go through
 * parseResult, which runs onFaild or onNoData on the Platform executor and records a state on the
 * HttpCache ReqState keyed by datakey, reqSign and reqPage. save stores changed first-page data
 * locally and sets the inherited isNeedUpdate flag, which onResponse reads before calling
 * onSuccess. onError reports network failure unless cached first-page data exists.
 */
package com.bz.moddownload.plugin.speedtool.http.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.bz.moddownload.plugin.speedtool.http.HttpCache;
import com.bz.moddownload.plugin.speedtool.http.ReqState;
import com.zhy.http.okhttp.utils.Platform;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.Response;

public abstract class TCallback<T> extends BaseCallback<T> {
    protected Context mContext;
    private ResultBean resultBean;

    private Type type;

    /**
     * These two codes choose what parseResult reports: Faild calls onFaild and sets state 2, and
     * NoData calls onNoData and sets state 1.
     */
    private static final int Faild = 1;
    private static final int NoData = 2;

    public TCallback(Context context, Type type) {
        super(type);
        this.mContext = context;
        this.type = type;
    }

    @Override
    public T parseNetworkResponse(Response response, int id) throws Exception {
        super.parseNetworkResponse(response, id);

        T result = null;
        boolean next = true;

        // The body is read once into a String, because an OkHttp body can be consumed only once
        // and every later step works on this text.
        String online_response = response.body().string();

        String str = online_response;

        if (!TextUtils.isEmpty(str)) {

            // 是否是加密数据
            String[] keyStringArray = {datakey, "public_response", "sign"};
            // If none of the three top-level keys is found, the body is taken as hex ciphertext
            // and decrypted. AES_Decrypt returns null on any failure, so the check below then
            // skips all handling and null is returned.
            if (GsonUtil.getJsonListFromKeys(str, keyStringArray).size() == 0) {
                str = AES_Decrypt(online_response, "AES_KEY_PLACEHOLDER", "AES_IV_PLACEHOLDER");
            }

            if (!TextUtils.isEmpty(str)) {
                String key = "public_response";
                String publicStr = (String) GsonUtil.getJsonListFromKeys(str, new String[]{key}).get(key);
                if (TextUtils.isEmpty(publicStr)) {
                    // This fallback assumes the layout "public_response":{...},"sign". The +2
                    // skips the closing quote and colon after the key, and the -2 stops before the
                    // ," that precedes sign.
                    publicStr = str.substring(
                            str.lastIndexOf(key) + key.length() + 2,
                            str.lastIndexOf(keyStringArray[2]) - 2);
                }
                // The data text is cut from the raw body rather than re-serialized, so the
                // signature is checked over the exact bytes received. For example, with datakey
                // "data", the body {"data":{"a":1},"public_response":{...},"sign":"x"} yields
                // {"a":1}: the start skips "data": and the end stops before ,"public_response".
                String dataStr = str.substring(
                        str.indexOf(datakey) + datakey.length() + 2,
                        str.lastIndexOf(key) - 2);
                key = "sign";
                String signStr = (String) GsonUtil.getJsonListFromKeys(str, new String[]{key}).get(key);
                if (TextUtils.isEmpty(signStr)) {
                    // For the tail "sign":"xyz"}, the +3 skips the ":" after the key and the -1
                    // drops the closing quote, giving xyz.
                    signStr = str.substring(str.lastIndexOf(key) + key.length() + 3, str.lastIndexOf("}") - 1);
                }

                // resultBean comes from the public_response header and carries the status code
                // that picks the branch below.
                resultBean = GsonUtil.getObjectOrListFromGson(publicStr, ResultBean.class);

                // 是否校验数据
                if (PhoneParamsUtil.APP_CODE >= 399) {
                    // The signed content is the data text followed by the public_response text,
                    // passed through ParamUtil.getSign. A mismatch clears next, so no success or
                    // code handling happens and only a NoData report is sent.
                    String signParams = ParamUtil.getSign(dataStr + publicStr);
                    boolean verify = RSA_verify(signParams, signStr);
                    if (!verify) {
                        String msg = "sign校验不一致！";
                        next = false;
                        parseResult(NoData, resultBean != null ? resultBean.getCode() : -1, msg);
                    }
                }

                if (next) {
                    if (resultBean != null) {
                        final int resulteCode = resultBean.getCode();
                        // Code 20000 is success. The data is cached first, then returned as raw
                        // text when the requested type is String, or parsed with Gson otherwise. A
                        // failed parse is reported as NoData and null is returned.
                        if (resulteCode == 20000) {
                            // 保存本地
                            save(dataStr);

                            if (type == String.class) {
                                result = (T) dataStr;
                            } else {
                                result = GsonUtil.getObjectOrListFromGson(dataStr, type);
                                if (result == null) {
                                    parseResult(NoData, resultBean.getCode(), "解析错误");
                                }
                            }
                        } else {
                            // For every code other than 20000, the detail fields sub_msg and
                            // sub_code are read from the data section, not from the public header.
                            ResultBean bean = GsonUtil.getObjectOrListFromGson(dataStr, ResultBean.class);
                            switch (resulteCode) {
                                case 40004:
                                    parseResult(NoData, resulteCode, bean.getSub_msg());
                                    break;
                                case 20001:
                                case 40001:
                                case 50000:
                                    parseResult(Faild, resulteCode, bean.getSub_msg());
                                    break;
                                case 40002:
                                    // When the token is invalid, the failure is reported with an
                                    // empty message instead of sub_msg.
                                    if ("invalid.validate.token".equals(bean.getSub_code())) {
                                        parseResult(Faild, resulteCode, "");
                                    } else {
                                        parseResult(Faild, resulteCode, bean.getSub_msg());
                                    }
                                    break;
                                case 30001:
                                    parseResult(NoData, resultBean.getCode(), "解析错误");
                                    break;
                                default:
                                    parseResult(Faild, -1, "未知错误");
                                    break;
                            }
                        }
                    } else {
                        // This branch runs when public_response did not parse into a ResultBean.
                        // result is still null here, so the report always fires.
                        if (result == null) {
                            parseResult(Faild, -1, "数据有误");
                        }
                    }
                }
            }
        }

        return result;
    }


    /**
     * Nothing is reported when mContext is null. Inside the Runnable, the int parameter type
     * shadows the Type field of the same name.
     */
    private void parseResult(int type,int code,String msg){
        if (mContext!=null) {
            Platform platform = Platform.get();
            platform.execute(new Runnable() {
                @Override
                public void run() {
                    if (type == Faild) {
                        onFaild(code, msg);
                        setState(2);
                    } else if (type == NoData) {
                        onNoData(code, msg);
                        setState(1);
                    }
                }
            });
        }
    }

    private void setState(int state) {
        // This key (datakey_reqSign_reqPage) is the same one save uses for the cache entry. A
        // missing ReqState is ignored.
        ReqState reqState = HttpCache.instance(mContext).getState(
                datakey + "_" + reqSign + "_" + reqPage);
        if (reqState != null) {
            reqState.setState(state);
        }
    }


    @Override
    public void onResponse(T response, int id) {
        super.onResponse(response, id);
        // Any delivered response marks the state as 1. onSuccess fires only for a non-null
        // response while isNeedUpdate is set, which save sets when first-page data changed.
        setState(1);

        if (response != null && mContext != null && isNeedUpdate) {
            onSuccess(response, id);
        }
    }


    @Override
    public void onError(Call call, Exception e, int id) {
        // 首页数据有缓存时不提示网络异常
        if (mContext != null && !(isCache && ("0".equals(reqPage) || "1".equals(reqPage)))) {
            onFaild(id, "网络异常");
        }
        setState(2);
    }


    private void save(String dataStr) {
        // Data is cached only when an API is registered for serviceInterface and the request is
        // for page "0" or "1". On other pages isNeedUpdate is left unchanged.
        ServiceInterface gameInterface = HttpCache.instance(mContext).getCacheApi(serviceInterface);
        if (gameInterface != null && ("0".equals(reqPage) || "1".equals(reqPage))) {
            // 判断数据是否有更新
            String oldDataStr = HttpCache.instance(mContext).readLocale(
                    datakey + "_" + reqSign + "_" + reqPage);
            // Data is written only when it is non-empty and differs from the stored copy, so an
            // unchanged response leaves isNeedUpdate false and onResponse skips onSuccess.
            if (!TextUtils.isEmpty(dataStr) && !dataStr.equals(oldDataStr)) {
                HttpCache.instance(mContext).writeLocale(
                        datakey + "_" + reqSign + "_" + reqPage, dataStr);
                isNeedUpdate = true;
            } else {
                isNeedUpdate = false;
            }
        }
    }


    public static String unicodeToChinese(String str) {
        // 没有转换标记时，只替换转义的空格
        if (str.indexOf("\\u") != -1 && str != null && !"".equals(str.trim())) {
            StringBuffer strBuff = new StringBuffer();
            if (!str.startsWith("\\u")) {
                int index = str.indexOf("\\u");
                strBuff.append(str.substring(0, index));
                str = str.substring(index);
            }
            if (str.endsWith(":")) {
                str = str.substring(0, str.length() - 1);
            }
            str = str.trim();
            String[] chs = str.split("\\\\u");
            for (int i = 0; i < chs.length; i++) {
                String ch = chs[i].trim();
                if (ch != null && !"".equals(ch)) {
                    // Each piece must begin with four hex digits, or parseInt throws. Any text
                    // after those four digits is appended unchanged.
                    strBuff.append((char) Integer.parseInt(ch.substring(0, 4), 16));
                    if (ch.length() > 4) {
                        strBuff.append(ch.substring(4));
                    }
                }
            }
            return strBuff.toString();
        } else {
            return str.replaceAll("\\\\ ", " ");
        }
    }


    /**
     * AES解密
     */
    public static String AES_Decrypt(String sSrc, String aesKey, String aesIv) {
        try {
            // The key and IV are the UTF-8 bytes of the given strings, and the input is hex text
            // decoded by hexStr2Bytes. Any failure, including bad padding or bad hex, returns
            // null.
            IvParameterSpec iv = new IvParameterSpec(aesIv.getBytes("UTF-8"));
            SecretKeySpec skeySpec = new SecretKeySpec(aesKey.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7PADDING");// 创建密码器
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);// 初始化
            byte[] encrypted1 = hexStr2Bytes(sSrc);
            byte[] original = cipher.doFinal(encrypted1);
            // The decrypted bytes are turned into a String with the platform default charset.
            String originalString = new String(original);
            return originalString;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }


    public static byte[] hexStr2Bytes(String src) {
        // Spaces are removed and letters uppercased before decoding. l is length/2, so an odd
        // trailing character is ignored.
        String tmp = src.trim().replace(" ", "").toUpperCase(Locale.US);
        int m = 0, n = 0;
        int l = tmp.length() / 2;
        byte[] ret = new byte[l];
        for (int i = 0; i < l; i++) {
            m = i * 2 + 1;
            n = m + 1;
            // Each pair is parsed with Integer.decode and masked to a byte. For example, "0a ff"
            // becomes "0AFF", which gives the bytes 0x0A and 0xFF (-1 as a Java byte). A non-hex
            // pair throws NumberFormatException.
            ret[i] = (byte) (Integer.decode("0x" + tmp.substring(i * 2, m) + tmp.substring(m, n)).intValue() & 0xff);
        }
        return ret;
    }


    /*
    * RSA验签名检查
    * @param content 待签名数据
    * @param sign 签名值
    * @return 布尔值
    */
    private boolean RSA_verify(String content, String sign) {
        try {
            // The sign value is Base64 text. The check uses SHA256withRSA over content.getBytes()
            // in the default charset, with the key from the rsa_public_key.pem asset. Any
            // Throwable, including one caused by a null key from getKey, returns false.
            byte[] keyBytes = Base64.decode(sign, Base64.DEFAULT);
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(getKey("rsa_public_key.pem"));
            signature.update(content.getBytes());
            boolean bverify = signature.verify(keyBytes);
            return bverify;
        } catch (Throwable e) {
            return false;
        }
    }

    private PublicKey getKey(String key) {
        InputStream resourceAsStream = null;
        PublicKey publicKey = null;
        try {
            // Reads a PEM public key from assets. The first header line is skipped, then the
            // Base64 body lines are gathered until a line starting with '-', and the result is
            // decoded as an X.509 key spec. If the end marker is missing, readLine returns null
            // and the exception is caught, so null is returned.
            resourceAsStream = mContext.getAssets().open(key);
            BufferedReader br = new BufferedReader(new InputStreamReader(resourceAsStream));
            String readLine = null;
            StringBuilder sb = new StringBuilder();
            // 跳过PEM头，读取到结束标记为止
            br.readLine();
            readLine = br.readLine();
            while (readLine.charAt(0) != '-') {
                sb.append(readLine + '\r');
                readLine = br.readLine();
            }

            byte[] buffer = Base64.decode(sb.toString(), Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
            publicKey = keyFactory.generatePublic(keySpec);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (resourceAsStream != null) {
                try {
                    resourceAsStream.close();
                } catch (Exception ignored) {
                }
            }
        }
        return publicKey;
    }
}
