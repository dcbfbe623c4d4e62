/*
 * Pairs a CloudHttpRequest with the OkHttp Response it produced and exposes the status code, the
 * message and the body as a string, a stream or bytes. checkResponse turns a missing or
 * unsuccessful result into a QCloudServiceException.
 */
package ixdatec;

import com.tencent.qcloud.core.common.QCloudServiceException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import okhttp3.Response;

public final class HttpResult<T> {

    public final CloudHttpRequest<T> request;

    public final Response response;



    /**
     * Returns quietly only for a 2xx response. A null result throws with a fixed message, and any
     * other result throws with its HTTP message and status code.
     */
    public static void checkResponse(HttpResult httpResult) throws QCloudServiceException {
        if (httpResult != null && httpResult.response != null && httpResult.response.isSuccessful()) {
            return;
        }
        if (httpResult == null) {
            throw new QCloudServiceException("response is null");
        }
        QCloudServiceException cosXmlServiceException = new QCloudServiceException(httpResult.getMessage());
        cosXmlServiceException.setStatusCode(httpResult.getStatusCode());
        throw cosXmlServiceException;
    }

    public HttpResult(CloudHttpRequest<T> request, Response response) {
        this.request = request;
        this.response = response;
    }

    public String getMessage() {
        return this.response.message();
    }

    /**
     * An OkHttp body can be consumed only once, so call just one of getBodyString, getBodyStream
     * or getBodyBytes per result.
     */
    public final String getBodyString() throws IOException {
        if (this.response.body() == null) {
            return null;
        }
        return this.response.body().string();
    }

    public int getStatusCode() {
        return this.response.code();
    }

    public final InputStream getBodyStream() {
        if (this.response.body() == null) {
            return null;
        }
        return this.response.body().byteStream();
    }

    public final byte[] getBodyBytes() throws IOException {
        if (this.response.body() == null) {
            return null;
        }
        return this.response.body().bytes();
    }

    @Override
    public String toString() {
        // Locale.ENGLISH keeps the number formatting fixed, and %n inserts the platform line
        // separator before the header map.
        return String.format(Locale.ENGLISH, "http code = %d, http message = %s %nheader is %s", Integer.valueOf(getStatusCode()), getMessage(), this.response.headers().toMultimap());
    }
}
