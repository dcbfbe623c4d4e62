package com.bz.moddownload.plugin.speedtool.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bz.moddownload.plugin.speedtool.http.HttpCache;
import com.bz.moddownload.plugin.speedtool.http.utils.GsonUtil;
import com.bz.moddownload.plugin.speedtool.http.utils.ResultBean;
import com.bz.moddownload.plugin.speedtool.http.utils.ServiceInterface;
import com.bz.moddownload.plugin.speedtool.http.utils.TCallback;
import com.zhy.http.okhttp.utils.Platform;

import java.lang.reflect.Type;

public class ParseNetworkResponse extends TCallback {
    private static final int Faild = 1;
    private static final int NoData = 2;

    private Type type;
    private ResultBean resultBean;
    private String key;

    public ParseNetworkResponse(Context mContext, Type type, String key) {
        super(mContext, type);
        this.mContext = mContext;
        this.type = type;
        this.key = key;
    }

    @Override
    public void onSuccess(Object response, int actionId) {

    }

    public Object parseResponse(String response, int id) throws Exception {
        Object result = null;
        if (!TextUtils.isEmpty(response)) {
            String[] keys = new String[] {key, "public_response", "sign"};
            // Plain JSON carries the expected keys; otherwise the body is AES-encrypted
            if (GsonUtil.getJsonListFromKeys(response, keys).size() == 0) {
                response = AES_Decrypt(response, "c32ac3ds0vk1209c", "d987c8c83e05d0aa");
            }
            if (!TextUtils.isEmpty(response)) {
                String public_response = response.substring(response.lastIndexOf(keys[1]) + keys[1].length() + 2, response.lastIndexOf(keys[2]) - 2);
                String data = response.substring(response.indexOf(keys[0]) + keys[0].length() + 2, response.lastIndexOf(keys[1]) - 2);
                String sign = (String) GsonUtil.getJsonListFromKeys(response, new String[] {keys[2]}).get(keys[2]);

                if (TextUtils.isEmpty(sign)) {
                    int startIndex = response.lastIndexOf(keys[2]) + keys[2].length() + 3;
                    String apiResponse = response.substring(startIndex, response.lastIndexOf("}") - 1);
                }
                resultBean = (ResultBean) GsonUtil.getObjectOrListFromGson(public_response, ResultBean.class);
                if (resultBean != null) {
                    int resulteCode = resultBean.getCode();
                    if (resulteCode == 20000) {
                        save(data);
                        if (type == String.class) {
                            result = data;
                        } else {
                            result = GsonUtil.getObjectOrListFromGson(data, type);
                            if (result == null) {
                                parseResult(NoData, resultBean.getCode(), "解析错误");
                            }
                        }
                    } else {
                        ResultBean resultBean2 = (ResultBean) GsonUtil.getObjectOrListFromGson(data, ResultBean.class);
                        if (resulteCode == 40004) {//没有数据
                            parseResult(NoData, resulteCode, resultBean2.getSub_msg());
                        } else if (resulteCode == 20001 || resulteCode == 40001 || resulteCode == 50000) {
                            parseResult(Faild, resulteCode, resultBean2.getSub_msg());
                        } else if (resulteCode == 40002) {
                            if ("invalid.validate.token".equals(resultBean2.getSub_code())) {
                                Platform platform = Platform.get();
                                platform.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                });
                                parseResult(Faild, resulteCode, "");
                            } else {
                                parseResult(Faild, resulteCode, resultBean2.getSub_msg());
                            }
                        } else {
                            parseResult(Faild, -1, "未知错误");
                        }
                    }
                } else {
                    parseResult(Faild, -1, "数据有误");
                }
            }

        }
        return result;
    }

    @Override
    public void onFaild(int resultCode, String msg) {

    }

    @Override
    public void onNoData(int resultCode, String msg) {

    }

    private void parseResult(int type, int code, String msg) {
        Log.e("ParseNetworkResponse","type "+type+"code "+code+"msg "+msg);
    }

    public void save(String data) {
        ServiceInterface cacheApi = HttpCache.instance(mContext).getCacheApi(serviceInterface);
        if (cacheApi != null) {
            if ("0".equals(reqPage) || "1".equals(reqPage)) {
                String cache = HttpCache.instance(mContext).readLocale(datakey + "_" + reqSign + "_" + reqPage);
                if (!TextUtils.isEmpty(data) && !data.equals(cache)) {
                    HttpCache.instance(mContext).writeLocale(datakey + "_" + reqSign + "_" + reqPage, data);
                    isNeedUpdate = true;
                } else if (cacheApi.getAction().equals("gu")) {
                    isNeedUpdate = true;
                } else {
                    isNeedUpdate = false;
                }
            }
        }

    }

}
