// Stand-in for the Tencent COS Android SDK, which no registry here serves: only the members the
// plug-ins call. TransferManager.upload PUTs the file to the storage host set by the system property
// "cos.endpoint" (default: the bucket's COS host of the configured region), handing the work to okhttp.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlService;

public class TransferManager {
    private final CosXmlService service;

    public TransferManager(CosXmlService service, TransferConfig config) {
        this.service = service;
    }

    /** Starts the PUT of srcPath as bucket/cosPath at once; the listeners set on the task hear of it. */
    public COSXMLUploadTask upload(String bucket, String cosPath, String srcPath, String uploadId) {
        COSXMLUploadTask task = new COSXMLUploadTask(service, bucket, cosPath, srcPath);
        new Thread(task).start();
        return task;
    }
}
