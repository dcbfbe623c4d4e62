/*
 * Pairs an OkHttp Response with the request that produced it, and exposes status, headers and body
 * through accessors that treat a missing body as length 0 or null. The OkHttp body can be read
 * only once, so a caller should use only one of getByteStream, getBodyBytes or getBodyString per
 * result. throwIfUnsuccessful turns a null or non-2xx result into a QCloudServiceException, and
 * sneakyThrow lets checked exceptions pass through undeclared.
 */
package jalvino;

import com.tencent.qcloud.core.common.QCloudServiceException;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Response;

/**
 * 对okhttp的response返回的一个包装类。
 */
public final class HttpResult<T> {

    /**
     * http response
     */
    public final Response response;

    public final oooou211oooou790u211<T> request;

    public HttpResult(oooou211oooou790u211<T> request, Response response) {
        this.request = request;
        this.response = response;
    }

    /**
     * http response code
     *
     * @return http response code
     */
    public int getCode() {
        return response.code();
    }

    /**
     * http response message
     *
     * @return http response message
     */
    public String getMessage() {
        return response.message();
    }

    /**
     * 获取 header 的某个属性
     *
     * @param name 属性的名称，例如 content-length
     * @return the value of header
     */
    public String getHeader(String name) {
        return response.header(name);
    }

    /**
     * @return headers
     */
    public Map<String, List<String>> getHeaders() {
        return response.headers().toMultimap();
    }

    /**
     * body length
     *
     * @return body length
     */
    public final long getContentLength() {
        // OkHttp's contentLength returns -1 when the length is unknown, which is different from
        // the 0 used here for a missing body.
        return response.body() == null ? 0 : response.body().contentLength();
    }

    /**
     * body byteStream.
     *
     * @return the result byteStream
     */
    public final InputStream getByteStream() {
        return response.body() == null ? null : response.body().byteStream();
    }

    /**
     * body bytes
     *
     * @return byte[] or null
     * @throws IOException
     */
    public final byte[] getBodyBytes() throws IOException {
        // bytes() reads the whole body into memory and closes it, so a later body read on this
        // result fails.
        return response.body() == null ? null : response.body().bytes();
    }

    /**
     * body string
     *
     * @return response string
     */
    public final String getBodyString() {
        try {
            return response.body() == null ? null : response.body().string();
        } catch (IOException e) {
            // The IOException keeps its type but goes out unchecked, so callers may receive it
            // even though the method does not declare it.
            throw sneakyThrow(e);
        }
    }

    /**
     * An HTTP response is successful if its code is in the range [200..300).
     *
     * @return code is success or not
     */
    public final boolean isSuccessful() {
        // A null response gives false instead of an exception; for example, 204 is successful and
        // 304 is not.
        return response != null && response.isSuccessful();
    }

    /**
     * 如果返回结果不成功，则直接抛出异常 {@link QCloudServiceException}。
     *
     * @param result http result
     * @throws QCloudServiceException 错误信息为 http message，状态码为 http code
     */
    public static void throwIfUnsuccessful(HttpResult result) {
        try {
            if (result == null) {
                throw new QCloudServiceException("response is null");
            }

            if (!result.isSuccessful()) {
                QCloudServiceException qcloudException = new QCloudServiceException(result.getMessage());
                // The HTTP code travels with the exception, so a caller can tell 404 apart from
                // 500.
                qcloudException.setStatusCode(result.getCode());
                throw qcloudException;
            }
        } catch (Throwable thrown) {
            // The catch also receives the exceptions built above and rethrows them unchanged,
            // which means the method needs no throws clause.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public String toString() {

        // %n inserts the platform line separator, and Locale.ENGLISH keeps the number formatting
        // the same on every device.
        return String.format(Locale.ENGLISH, "http code = %d, http message = %s %nheader is %s", getCode(),
                getMessage(), response.headers().toMultimap());
    }

    /**
     * 不声明地重新抛出受检异常
     */
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        // Because of erasure, the cast to E does nothing at runtime, so the original throwable is
        // thrown as is. The RuntimeException return type only lets callers write throw
        // sneakyThrow(e).
        throw (E) thrown;
    }
}
