// Stand-in for the Tencent COS Android SDK, which no registry here serves: only the members the
// plug-ins call. TransferManager.upload PUTs the file to the storage host set by the system property
// "cos.endpoint" (default: the bucket's COS host of the configured region), handing the work to okhttp.
package com.tencent.cos.xml.listener;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

public interface CosXmlResultListener {
    void onSuccess(CosXmlRequest request, CosXmlResult result);

    void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException);
}
