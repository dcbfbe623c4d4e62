package fenvero;

import com.tencent.qcloud.core.common.QCloudClientException;

/**
 * Signs a request with the given credentials.
 */
public interface RequestSigner {
    /**
     * Signs the given request.
     *
     * @param request the request to sign
     * @param credentials the credentials used for signing
     */
    void sign(SignRequest request, SignCredentials credentials) throws QCloudClientException;
}
