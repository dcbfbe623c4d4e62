/*
 * Uploads one photo, picked by index from a shared map, to Alibaba Cloud OSS and reports the
 * outcome to a handler. The constructor builds a client from temporary credentials. run builds a
 * put request with a server callback, sends it asynchronously and turns the reply into handler
 * messages: 2 carries the returned URL and index, 6 marks an index as failed, and 3 or 4 add a
 * client or service error. Every path counts the shared latch down once, so a latch sized to the
 * number of runnables reaches zero when each has finished or failed.
 */
package com.bz.moddownload.plugin.speedtool.oss;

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
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bz.archivedownload.plugin.speedtool.downloadmod.bean.ModPhotoBean;
import com.bz.moddownload.plugin.speedtool.http.utils.ResultBean;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;

import jalvino.ModPanelView;
import jalvino.UiUtils;

public class OSSUploadRunable implements Runnable {
    /**
     * One client per runnable, built in the constructor with this token's credentials.
     */
    public   OSSClient ossClient ;
    public   CountDownLatch latch;
    public    Handler handler;
    public    ALiYunTokenBean tokenBean ;
    public    int  index ;
    public TreeMap<Integer, ModPhotoBean> photoFiles;
    public    String tmpDir = "";

    /**
     * Requires a non-null tokenBean with key id, secret, token and endpoint set. With the limits
     * below, each connect or read waits up to 15 s (15*1000 = 15000 ms), and a failed request is
     * retried at most twice.
     */
    public   OSSUploadRunable(Context context,CountDownLatch latch, int index, ALiYunTokenBean tokenBean , TreeMap<Integer, ModPhotoBean> photoFiles, Handler handler){
        this.latch = latch;
        this.index = index;
        this.tokenBean = tokenBean;
        this.photoFiles = photoFiles;
        this.handler = handler;
        String endpoint = tokenBean.getEndpoint();
        OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(tokenBean.getAccessKeyId(),tokenBean.getAccessKeySecret(),tokenBean.getSecurityToken());
        //该配置类如果不设置，会有默认配置，具体可看该类
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15*1000); // 连接超时
        conf.setSocketTimeout(15*1000); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        ossClient = new OSSClient(context.getApplicationContext(), endpoint, credentialProvider, conf);
        tmpDir = tokenBean.getTmp_dir();
    }

    @Override
    public void run() {
        // The lock is held only while the request is built and handed off, because asyncPutObject
        // returns before the upload completes; the callbacks run without it.
        synchronized (latch) {
            // Requires index to be a key in photoFiles; otherwise get returns null and this line
            // throws.
            File file = photoFiles.get(index).getFile();
            if(file!=null && file.exists()) {
                String objectName = file.getAbsolutePath();
                int i = objectName.lastIndexOf("/");
                objectName = objectName.substring(i + 1);
                // Example: "/sdcard/pic/a.png" with tmp_dir "up/" becomes "up/" + device id + "-"
                // + millis times 1000 + "-a.png", so uploads made in different milliseconds get
                // different names.
                objectName = tmpDir + ModPanelView.deviceId + "-" + System.currentTimeMillis() * 1000 + "-" + objectName;
                PutObjectRequest put ;

                ModPhotoBean photoFileBean = photoFiles.get(index);

                // Uploads from the file path when the bean allows it, and otherwise from its Uri.
                if(photoFileBean.isCanUseFile()){
                    put = new PutObjectRequest(tokenBean.getHost(), objectName, photoFiles.get(index).getFile().getAbsolutePath());
                }else{
                    put = new PutObjectRequest(tokenBean.getHost(), objectName,  photoFiles.get(index).getUri());
                }


                ObjectMetadata metadata = new ObjectMetadata();
                metadata.setContentType("application/octet-stream"); // 设置content-type
                put.setMetadata(metadata);

                // Asks the storage service to call callbackUrl after storing the object. The
                // service fills in the ${...} placeholders, and ${x:flag} takes the value set in
                // the callback vars below.
                put.setCallbackParam(new HashMap<String, String>() {
                    {
                        put("callbackUrl",tokenBean.getCallbackurl());
                        put("callbackBody", "bucket=${bucket}&object=${object}&etag=${etag}&size=${size}&mimeType=${mimeType}&imageInfo.height=${imageInfo.height}&imageInfo.width=${imageInfo.width}&imageInfo.format=${imageInfo.format}&flag=${x:flag}");
                    }
                });
                put.setCallbackVars(new HashMap<String, String>() {
                    {
                        put("x:flag","7");
                    }
                });

                // onSuccess passes the result to handleResult, which parses the callback reply.
                // onFailure reports the index with message 6, then sends 3 or 4 depending on the
                // kind of exception.
                ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        handleResult(result);
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                        Message msg = new Message();
                        msg.what = 6;
                        msg.obj = index;
                        handler.sendMessage(msg);

                        Log.e("uploader:file.exists?", "onFailure");
                        if (request != null) {
                            Log.e("uploader:request?", request.toString());
                        }
                        if (clientException != null) {
                            Log.e("uploader:clientException?", clientException.toString());
                        }
                        if (serviceException != null) {
                            Log.e("uploader:serviceException", serviceException.toString());
                        }
                        if (clientException != null) {
                            // 本地异常如网络异常等
                            clientException.printStackTrace();
                            // If both exceptions are present, both 3 and 4 are sent for one
                            // failure, each after the message 6 already sent.
                            handler.sendEmptyMessage(3);
                        }
                        if (serviceException != null) {
                            // 服务异常
                            handler.sendEmptyMessage(4);
                        }
                        latch.countDown();
                    }

                    // Expects the callback reply to be JSON with public_response and
                    // oss_ocb_response entries. A missing or empty reply sends nothing and only
                    // counts down. Code 40004 in public_response sends 6 with the index; otherwise
                    // a non-empty URL sends 2 with the URL in obj and the index in arg1.
                    public void handleResult(PutObjectResult result) {
                        if (result != null) {
                            if (!TextUtils.isEmpty(result.getServerCallbackReturnBody())) {
                                String res = result.getServerCallbackReturnBody().toString();
                                if (!TextUtils.isEmpty(res)) {

                                    String []keys  = new String[]{"public_response","oss_ocb_response"};

                                    Map<String ,String > respMap =  UiUtils.parseJsonFields(res,keys) ;


                                    String public_response = respMap.get("public_response");
                                    ResultBean bean2 = UiUtils.fromJson(public_response, ResultBean.class);
                                    String oss_ocb_response = respMap.get("oss_ocb_response");
                                    OssSubmitBean bean = UiUtils.fromJson(oss_ocb_response, OssSubmitBean.class);

                                    Message msg = new Message();


                                    if(bean2!=null){
                                        if (bean2.getCode() == 40004) {
                                            Log.e("uploader:file.exists?", "40004" + index + bean2.toString());
                                            msg.what = 6;
                                            msg.obj = index;
                                            handler.sendMessage(msg);
                                            // Returns right after counting down, so the latch is
                                            // not decremented a second time at the end.
                                            latch.countDown();
                                            return;
                                        }
                                        if (bean != null && !TextUtils.isEmpty(bean.getUrl())) {
                                            msg.what = 2;
                                            msg.obj = bean.getUrl();
                                            msg.arg1 = index;
                                            handler.sendMessage(msg);
                                        }
                                    }
                                }
                            }
                        }
                        latch.countDown();
                    }

                });
            }else{
                // A missing or null file still counts the latch down, so waiting code is not
                // blocked. The index goes in obj, as for the other failures.
                Log.e("uploader:file.exists?", "文件不存在，重新上传"+index);
                Message msg = new Message();
                msg.what = 6;
                msg.obj = index;
                handler.sendMessage(msg);
                latch.countDown();
            }
        }
    }
}
