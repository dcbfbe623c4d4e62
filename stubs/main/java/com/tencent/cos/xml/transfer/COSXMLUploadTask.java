// Stand-in for the Tencent COS Android SDK, which no registry here serves: only the members the
// plug-ins call. TransferManager.upload PUTs the file to the storage host set by the system property
// "cos.endpoint" (default: the bucket's COS host of the configured region), handing the work to okhttp.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.qcloud.core.auth.QCloudCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class COSXMLUploadTask extends COSXMLTask implements Runnable {
    private final CosXmlService service;
    private final CosXmlRequest request;
    private final String srcPath;

    COSXMLUploadTask(CosXmlService service, String bucket, String cosPath, String srcPath) {
        this.service = service;
        this.request = new CosXmlRequest(bucket, cosPath);
        this.srcPath = srcPath;
    }

    @Override
    public void run() {
        CosXmlClientException clientException = null;
        CosXmlServiceException serviceException = null;
        COSXMLUploadTaskResult result = new COSXMLUploadTaskResult();
        setState(TransferState.IN_PROGRESS);
        try {
            File file = new File(srcPath);
            String url = service.config.endpoint(request.bucket) + "/" + request.cosPath;
            Request.Builder builder = new Request.Builder().url(url)
                    .put(RequestBody.create(MediaType.parse("application/octet-stream"), file));
            QCloudCredentials credentials = service.credentialProvider.getCredentials();
            builder.header("Authorization", "q-ak=" + credentials.getSecretId());
            if (credentials instanceof SessionQCloudCredentials) {
                builder.header("x-cos-security-token", ((SessionQCloudCredentials) credentials).getToken());
            }
            try (Response response = service.client.newCall(builder.build()).execute()) {
                result.httpCode = response.code();
                result.accessUrl = url;
                if (!response.isSuccessful()) {
                    serviceException = new CosXmlServiceException("upload failed: HTTP " + response.code());
                } else if (progressListener != null) {
                    progressListener.onProgress(file.length(), file.length());
                }
            }
        } catch (Exception e) {
            clientException = new CosXmlClientException(e.getMessage(), e);
        }
        setState(clientException == null && serviceException == null ? TransferState.COMPLETED : TransferState.FAILED);
        try {
            CosXmlResultListener listener = awaitResultListener();
            if (listener == null) {
                return;
            }
            if (clientException == null && serviceException == null) {
                listener.onSuccess(request, result);
            } else {
                listener.onFail(request, clientException, serviceException);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static class COSXMLUploadTaskResult extends CosXmlResult {
    }
}
