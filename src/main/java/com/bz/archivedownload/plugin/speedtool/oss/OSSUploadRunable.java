/*
 * Uploads one photo from a shared, index-keyed map to OSS and reports the outcome to a Handler.
 * The constructor builds a client from the token's STS credentials. run looks up the photo at
 * index, names the object, sends an asynchronous put with a server callback, and turns the
 * callback reply into Handler messages. Every path through run ends in exactly one
 * latch.countDown(), so a thread waiting on the latch is released once each photo has finished or
 * failed.
 */
package com.bz.archivedownload.plugin.speedtool.oss;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bz.archivedownload.plugin.speedtool.downloadmod.bean.ModPhotoBean;
import com.bz.moddownload.plugin.speedtool.http.utils.ResultBean;
import com.bz.moddownload.plugin.speedtool.oss.OssSubmitBean;

import java.io.File;
import java.util.HashMap;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;

import ixdatec.ModIconLayout;
import ixdatec.UiUtils;

public class OSSUploadRunable implements Runnable {
    public Handler handler;
    public OSSClient ossClient;
    public String tmpDir = "";
    public int index;
    /**
     * Serves both as the monitor that run locks and as the counter that each run lowers once.
     */
    public CountDownLatch latch;
    public ALiYunTokenBean tokenBean;
    /**
     * Keyed by photo index; run dereferences photos.get(index) without a null check, so an entry
     * must exist at index.
     */
    public TreeMap<Integer, ModPhotoBean> photos;

    /**
     * Builds one OSSClient per runnable from the token's endpoint and credentials, passing the
     * application context rather than the given one; tmpDir is copied from the token for naming
     * objects.
     */
    public OSSUploadRunable(Context context, CountDownLatch latch, int index, ALiYunTokenBean tokenBean,
                            TreeMap<Integer, ModPhotoBean> photos, Handler handler) {
        this.latch = latch;
        this.index = index;
        this.tokenBean = tokenBean;
        this.photos = photos;
        this.handler = handler;

        String endpoint = tokenBean.getEndpoint();
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(tokenBean.getAccessKeyId(), tokenBean.getAccessKeySecret(), tokenBean.getSecurityToken());
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
        ossClient = new OSSClient(context.getApplicationContext(), endpoint, credentialProvider, conf);

        tmpDir = tokenBean.getTmp_dir();

    }

    @Override
    public void run() {
        // Runnables sharing one latch build their requests one at a time. asyncPutObject returns
        // at once, so the lock is released before the upload ends, and the callbacks run without
        // it.
        synchronized (latch) {
            File file = photos.get(index).getFile();
            if (file != null && file.exists()) {
                String filpath = file.getAbsolutePath();
                // Keeps the text after the last '/', so /sdcard/pics/a.png gives a.png; a path
                // without '/' stays whole because lastIndexOf returns -1.
                String name = filpath.substring(filpath.lastIndexOf("/") + 1);

                // With tmpDir up/, userId 42 and a clock of 1234 ms this gives
                // up/42-1234000-a.png; the factor 1000 only scales the millisecond value.
                String objectName = tmpDir + ModIconLayout.userId + "-" + System.currentTimeMillis() * 1000 + "-" + name;
                PutObjectRequest put = null;
                // When isCanUseFile is true the upload reads the file path, otherwise the photo's
                // Uri; either way the file must exist to reach here.
                if (photos.get(index).isCanUseFile()) {
                    put = new PutObjectRequest(tokenBean.getHost(), objectName, photos.get(index).getFile().getAbsolutePath());
                } else {
                    put = new PutObjectRequest(tokenBean.getHost(), objectName, photos.get(index).getUri());
                }
                // 设置上传过程中需要处理的信息
                ObjectMetadata metadata = new ObjectMetadata();
                // 设置上传内容类型
                metadata.setContentType("application/octet-stream");
                put.setMetadata(metadata);
                // 设置上传中回调业务信息
                put.setCallbackParam(new HashMap<String, String>() {
                    {
                        // 设置回调URL地址，上传成功之后，OSS会向该地址发送请求
                        put("callbackUrl", tokenBean.getCallbackurl());
                        // 设置发起回调时请求body的值
                        put("callbackBody",
                                "bucket=${bucket}&object=${object}&etag=${etag}&size=${size}&mimeType=${mimeType}&imageInfo.height=${imageInfo.height}&imageInfo.width=${imageInfo.width}&imageInfo.format=${imageInfo.format}&flag=${x:flag}");
                    }
                });
                // 设置上传回调业务参数
                put.setCallbackVars(new HashMap<String, String>() {
                    {
                        // OSS fills the ${x:flag} placeholder in callbackBody from this custom
                        // variable, so the callback body carries flag=7.
                        put("x:flag", "7");
                    }
                });
                ossClient.asyncPutObject(put,
                        new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                            @Override
                            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                                // Only a non-empty callback reply is parsed. It is JSON with two
                                // parts: public_response gives the result code and
                                // oss_ocb_response gives the stored file's url.
                                if (result != null && !TextUtils.isEmpty(result.getServerCallbackReturnBody())) {
                                    String callbackObj = result.getServerCallbackReturnBody().toString();
                                    if (!TextUtils.isEmpty(callbackObj)) {
                                        HashMap<String, String> callbackMap = UiUtils.parseJsonFields(callbackObj,
                                                new String[]{"public_response", "oss_ocb_response"});
                                        ResultBean bean = UiUtils.fromJson(callbackMap.get("public_response"), ResultBean.class);
                                        OssSubmitBean ossSubmitBean = UiUtils.fromJson(callbackMap.get("oss_ocb_response"), OssSubmitBean.class);
                                        Message message = new Message();
                                        if (bean != null) {
                                            // Code 40004 is reported as what=6 with the index in
                                            // obj. Otherwise a non-empty url goes out as what=2,
                                            // with the url in obj and the index in arg1. Any other
                                            // reply posts nothing, and only the countdown marks it
                                            // done.
                                            if (bean.getCode() == 40004) {
                                                Log.e("jiacha:file.exists?", "40004" + index + bean.toString());
                                                message.what = 6;
                                                message.obj = index;
                                                handler.sendMessage(message);
                                            } else if (ossSubmitBean != null && !TextUtils.isEmpty(ossSubmitBean.getUrl())) {
                                                message.what = 2;
                                                message.obj = ossSubmitBean.getUrl();
                                                message.arg1 = index;
                                                handler.sendMessage(message);
                                            }
                                        }
                                    }
                                }
                                latch.countDown();
                            }

                            @Override
                            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                                // A failed put first sends what=6 with the index, then what=3 for
                                // a client error and what=4 for a service error, so one photo can
                                // produce three messages.
                                Message message = new Message();
                                message.what = 6;
                                message.obj = index;
                                handler.sendMessage(message);
                                Log.e("jiacha:file.exists?", "onFailure");

                                if (request != null) {
                                    Log.e("jiacha:request?", request.toString());
                                }
                                if (clientException != null) {
                                    Log.e("jiacha:clientException?", clientException.toString());
                                }
                                if (serviceException != null) {
                                    Log.e("jiacha:serviceException", serviceException.toString());
                                }
                                // 请求异常
                                if (clientException != null) {
                                    // 本地异常如网络异常等
                                    clientException.printStackTrace();
                                    handler.sendEmptyMessage(3);
                                }
                                if (serviceException != null) {
                                    // 服务异常
                                    handler.sendEmptyMessage(4);
                                }
                                latch.countDown();
                            }
                        });
            } else {
                // A missing or null file skips the upload but still sends what=6 and counts down,
                // so the waiter is not left blocked.
                Log.e("jiacha:file.exists?", "文件不存在，重新上传" + index);
                Message message = new Message();
                message.what = 6;
                // The index travels in obj, as for the other what=6 messages.
                message.obj = index;
                handler.sendMessage(message);
                latch.countDown();

            }
        }
    }
}
