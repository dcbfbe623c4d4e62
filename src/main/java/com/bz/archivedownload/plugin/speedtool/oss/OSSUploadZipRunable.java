/*
 * Uploads one file at a given path to OSS and reports the result to a Handler with exactly one
 * message. The constructor builds a client from the token's STS credentials, using the same limits
 * as the photo uploader. run names the object, sends an asynchronous put with a server callback,
 * and reads the reply. A returned url is sent as what=8 with the url in obj. Every other outcome
 * is sent as what=7 with no payload: a missing file, code 40004, an empty reply or a failed put.
 * With no latch, callers learn that the upload finished only from that message.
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
import com.bz.moddownload.plugin.speedtool.http.utils.ResultBean;
import com.bz.moddownload.plugin.speedtool.oss.OssSubmitBean;

import java.io.File;
import java.util.HashMap;

import ixdatec.ModIconLayout;
import ixdatec.UiUtils;

public class OSSUploadZipRunable implements Runnable {
    public Handler handler;
    public OSSClient ossClient;
    public String tmpDir = "";
    public ALiYunTokenBean tokenBean;
    public String filePath;

    public OSSUploadZipRunable(Context context, ALiYunTokenBean tokenBean,
                            String filePath, Handler handler) {
        this.tokenBean = tokenBean;
        this.filePath = filePath;
        this.handler = handler;

        String endpoint = tokenBean.getEndpoint();
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(tokenBean.getAccessKeyId(), tokenBean.getAccessKeySecret(), tokenBean.getSecurityToken());
        // The client gets 15-second connection and socket timeouts, at most five concurrent
        // requests and two retries after a failure, as in the photo uploader.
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
        // filePath must be non-null, since new File throws on null; existence is checked before
        // any request is built.
        File file = new File(filePath);
        if (file != null && file.exists()) {
            String filpath = file.getAbsolutePath();
            String name = filpath.substring(filpath.lastIndexOf("/") + 1);

            // With tmpDir up/, userId 42, a clock of 1234 ms and the path /data/m.zip, the object
            // name is up/42-1234000-m.zip.
            String objectName = tmpDir + ModIconLayout.userId + "-" + System.currentTimeMillis() * 1000 + "-" + name;
            // Uploads straight from the path, with no Uri alternative as in the photo uploader.
            PutObjectRequest put = new PutObjectRequest(tokenBean.getHost(), objectName, filePath);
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
            put.setCallbackVars(new HashMap<String, String>() {});
            ossClient.asyncPutObject(put,
                    new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                        @Override
                        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                            if (result != null && !TextUtils.isEmpty(result.getServerCallbackReturnBody())) {
                                String callbackObj = result.getServerCallbackReturnBody().toString();
                                if (!TextUtils.isEmpty(callbackObj)) {
                                    HashMap<String, String> callbackMap = UiUtils.parseJsonFields(callbackObj,
                                            new String[]{"public_response", "oss_ocb_response"});
                                    ResultBean bean = UiUtils.fromJson(callbackMap.get("public_response"), ResultBean.class);
                                    OssSubmitBean ossSubmitBean = UiUtils.fromJson(callbackMap.get("oss_ocb_response"), OssSubmitBean.class);
                                    Message message = new Message();
                                    if (bean != null) {
                                        // Code 40004 becomes what=7 with no object; a non-empty
                                        // url becomes what=8 with the url in obj.
                                        if (bean.getCode() == 40004) {
                                            message.what = 7;
                                        } else if (ossSubmitBean != null && !TextUtils.isEmpty(ossSubmitBean.getUrl())) {
                                            message.what = 8;
                                            message.obj = ossSubmitBean.getUrl();
                                        }else{
                                            // With neither 40004 nor a url, the upload is reported
                                            // as what=7.
                                            message.what = 7;
                                        }
                                        handler.sendMessage(message);
                                        // Returning here stops the fallback what=7 below from
                                        // being posted as a second message after the one just
                                        // sent.
                                        return;
                                    }
                                }
                            }
                            // An empty callback body or a null bean is also reported as what=7.
                            Message message = new Message();
                            message.what = 7;
                            handler.sendMessage(message);
                        }

                        @Override
                        public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                            // Client and service errors are not told apart: both post only what=7,
                            // and the exceptions are neither logged nor rethrown.
                            Message message = new Message();
                            message.what = 7;
                            handler.sendMessage(message);
                        }
                    });
        } else {
            // A missing file is reported the same way as a failed upload, with what=7 and no
            // request sent.
            Log.e("jiacha:file.exists?", "文件不存在，重新上传");
            Message message = new Message();
            message.what = 7;
            handler.sendMessage(message);

        }
    }
}
