package ixdatec;

import com.tencent.qcloud.core.common.QCloudAuthenticationException;
import com.tencent.qcloud.core.common.QCloudClientException;

import java.net.URL;

public class CosRequest<T> extends CloudHttpRequest<T> {
    public final boolean authRequired;
    public final Credentials credentials;
    public final ModuleKey[] interceptors;
    public ResultCallback callback;
    public final String signerType;

    @Override
    public ResultCallback getCallback() {
        return this.callback;
    }

    @Override
    public RetryPolicy getRetryPolicy() throws QCloudClientException {
        RetryPolicy retryPolicy = null;
        if (signerType != null) {
            if (UiUtils.shouldSign(getHeader("Authorization")) && ((retryPolicy = SignerFactory.create(signerType)) == null)) {
                throw new QCloudClientException(new QCloudAuthenticationException(new StringBuilder("can't get signer for type : ").append(signerType).toString()));
            }
            return retryPolicy;
        }
        return null;
    }

    public CosRequest(Builder<T> builder) {
        super(builder);
        signerType = builder.signerType;
        credentials = builder.credentials;
        interceptors = builder.interceptors;
        authRequired = builder.authRequired;
        callback=builder.signer;
    }

    public static class Builder<T> extends CloudRequestBuilder<T> {
        public boolean authRequired;
        public Credentials credentials;
        public ModuleKey[] interceptors;
        public String signerType;
        public ResultCallback signer;


        @Override
        public CloudRequestBuilder<T> url2(URL url) {
            super.url2(url);
            return this;
        }


        @Override
        public CloudRequestBuilder<T> header(String key, String value) {
            if (key == null || value == null) {
                return this;
            } else {
                requestBuilder.addHeader(key, value);
                CloudHttpRequest.putHeader(headers, key, value);
                return this;
            }
        }


        @Override
        public CloudHttpRequest<T> build() {
            this.prepare();
            return new CosRequest<>(this);
        }

        public Builder<T> url(URL url) {
            super.url2(url);
            return this;
        }
    }
}
