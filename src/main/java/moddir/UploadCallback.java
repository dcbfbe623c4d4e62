/*
 * Upload outcome callback: onSuccess receives the typed result, and onFailure receives a QCloud
 * client exception and a service exception.
 */
package moddir;

import com.tencent.qcloud.core.common.QCloudClientException;
import com.tencent.qcloud.core.common.QCloudServiceException;

public interface UploadCallback<T> {
    void onFailure(QCloudClientException clientExceptionArg,
                   QCloudServiceException serviceExceptionArg);

    void onSuccess(T uploadResultArg);
}
