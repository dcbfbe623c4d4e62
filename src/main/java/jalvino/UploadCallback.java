/*
 * Result callback for QCloud calls. Success delivers a typed result, and failure delivers a client
 * exception and a service exception.
 */
package jalvino;

import com.tencent.qcloud.core.common.QCloudClientException;
import com.tencent.qcloud.core.common.QCloudServiceException;

public interface UploadCallback<T> {
  void onSuccess(T result);

  void onFailure(QCloudClientException clientException, QCloudServiceException serviceException);
}
