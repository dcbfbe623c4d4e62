/*
 * Builder collects the URL, method, headers, body provider and response converter, and build()
 * finishes the OkHttp Request.Builder in prepareRequest before handing everything to the
 * constructor. Headers are kept in two places, the OkHttp builder and a name-to-values map, and
 * each add or remove here touches both so getHeader reads what will be sent. The request holds the
 * builder's own maps and Request.Builder rather than copies.
 */
package jalvino;

import com.tencent.qcloud.core.common.QCloudClientException;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.CacheControl;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;

public class HttpRequest<T> {
    public final Request.Builder requestBuilder;

    public final ResponseConverter<T> responseConverter;

    public final Map<String, List<String>> headers;

    public final Map<String, String> queryParams;

    public final Set<String> signHeaders;

    public final String requestId;

    public final String method;

    public final boolean signEnabled;

    public final Object tag;

    public final URL url;

    public final RequestBody requestBody;

    public static class Builder<T> {
        public RequestBodyProvider bodyProvider;

        public ResponseConverter<T> responseConverter;

        public boolean signEnabled;

        public String requestId;

        public Object tag;

        public String method;

        public Map<String, List<String>> headers = new HashMap<>(10);

        public Map<String, String> queryParams = new HashMap<>(10);

        public Set<String> signHeaders = new HashSet<>();

        public Set<String> ignoredHeaders = new HashSet<>();

        public boolean useCache = true;

        public HttpUrl.Builder urlBuilder = new HttpUrl.Builder();

        public Request.Builder requestBuilder = new Request.Builder();

        /**
         * Null values are skipped entirely, so neither the OkHttp builder nor the header map
         * records the name.
         */
        public Builder<T> addHeader(String name, String value) {
            if (value != null) {
                this.requestBuilder.addHeader(name, value);
                HttpRequest.addHeaderValue(this.headers, name, value);
            }
            return this;
        }

        /**
         * A URL that HttpUrl cannot represent gives null here and is rejected with
         * IllegalArgumentException; on success any earlier URL parts are replaced.
         */
        public Builder<T> setUrl(URL url) {
            HttpUrl httpUrl = HttpUrl.get(url);
            if (httpUrl != null) {
                this.urlBuilder = httpUrl.newBuilder();
                return this;
            }
            throw new IllegalArgumentException("url is not legal : " + url);
        }

        /**
         * Must run before construction: it fixes the final URL on the OkHttp builder and fills in
         * a string converter when none was set.
         */
        public void prepareRequest() {
            this.requestBuilder.url(this.urlBuilder.build());
            // Without caching every request has to go to the network
            if (!this.useCache) {
                this.requestBuilder.cacheControl(CacheControl.FORCE_NETWORK);
            }
            if (this.responseConverter == null) {
                this.responseConverter = (ResponseConverter<T>) ResponseConverter.string();
            }
        }

        public HttpRequest<T> build() {
            prepareRequest();
            return new HttpRequest<>(this);
        }
    }

    /**
     * Appends rather than replaces, keeping repeated headers in call order; values are trimmed, so
     * adding " a " then "b" under one name stores ["a", "b"], while the OkHttp builder keeps the
     * untrimmed value.
     */
    public static void addHeaderValue(Map<String, List<String>> headers, String name, String value) {
        List<String> values = headers.get(name);
        if (values == null) {
            values = new ArrayList<>(2);
            headers.put(name, values);
        }
        values.add(value.trim());
    }

    public HttpRequest(Builder<T> builder) {
        this.requestBuilder = builder.requestBuilder;
        this.responseConverter = builder.responseConverter;
        this.headers = builder.headers;
        this.queryParams = builder.queryParams;
        this.signHeaders = builder.signHeaders;
        this.requestId = builder.requestId;
        this.method = builder.method;
        this.signEnabled = builder.signEnabled;
        // Without an explicit tag, the request's own toString() becomes its tag.
        this.tag = builder.tag == null ? toString() : builder.tag;
        this.url = builder.urlBuilder.build().url();
        // Any body provider must be a RequestBodyProvider.BodyHolder or the cast fails; with no
        // provider the body is null.
        this.requestBody = builder.bodyProvider != null ? ((RequestBodyProvider.BodyHolder) builder.bodyProvider).body : null;
        // The method must be set before build, since OkHttp's method() rejects a null method and
        // checks whether the body fits it.
        this.requestBuilder.method(builder.method, this.requestBody);
    }

    /**
     * Returns only the first value stored for the name, or null when the name was never added.
     */
    public String getHeader(String name) {
        List<String> values = this.headers.get(name);
        if (values == null) {
            return null;
        }
        return values.get(0);
    }

    public void removeHeader(String name) {
        this.requestBuilder.removeHeader(name);
        this.headers.remove(name);
    }

    public ErrorHandler getErrorHandler() throws QCloudClientException {
        return null;
    }

    public ProgressListener getDownloadListener() {
        return null;
    }

    /**
     * A name with an empty value list also counts as absent and gets the value added.
     */
    public void addHeaderIfAbsent(String name, String value) {
        List<String> values = this.headers.get(name);
        if (values == null || values.size() < 1) {
            this.requestBuilder.addHeader(name, value);
            addHeaderValue(this.headers, name, value);
        }
    }
}
