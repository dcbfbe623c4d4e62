/*
 * Builds OkHttp requests through a mutable builder. Callers set the method, headers, URL and an
 * optional body adapter, then build() runs prepare() to fix the URL, cache policy and default
 * converter before the builder's values are copied into final fields. The request holds the
 * builder's Request.Builder and header map by reference. Header edits made through addHeader or
 * removeHeader therefore change the pending OkHttp request and the stored map together.
 */
package ixdatec;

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

public class CloudHttpRequest<T> {
    public final Request.Builder requestBuilder;
    public final ResponseConverter<T> converter;
    public final Map<String, List<String>> headers;
    public final Map<String, String> extraParams;
    public final Set<String> headerNames;
    public final String path;
    public final String method;
    public final boolean retryable;
    public final Object tag;
    public final URL url;
    public final RequestBody body;

    public CloudHttpRequest(CloudRequestBuilder<T> builder) {
        this.requestBuilder = builder.requestBuilder;
        this.converter = builder.responseConverter;
        this.headers = builder.headers;
        this.extraParams = builder.extraParams;
        this.headerNames = builder.headerNames;
        this.path = builder.path;
        this.method = builder.method;
        this.retryable = builder.retryable;
        // Without a builder tag, the request's own toString() result is used, so the tag is never
        // null.
        this.tag = builder.tag == null ? toString() : builder.tag;
        this.url = builder.urlBuilder.build().url();
        // A non-null callback must be a BodyAdapter or this cast throws ClassCastException; with
        // no callback the body is null.
        this.body = builder.callback != null
                ? ((RequestAdapterBuilder.BodyAdapter) builder.callback).requestBody : null;
        // OkHttp checks the method against the body here, rejecting a body on GET or HEAD and a
        // missing body on methods such as POST or PUT.
        this.requestBuilder.method(this.method, this.body);
    }

    /**
     * Appends the trimmed value under key, creating a two-slot list on first use, so repeated
     * values keep insertion order. A null value throws NullPointerException from trim().
     */
    public static void putMultiValue(Map<String, List<String>> map, String key, String value) {
        List<String> list = map.get(key);
        if (list == null) {
            list = new ArrayList<>(2);
            map.put(key, list);
        }
        list.add(value.trim());
    }

    public String getHeader(String key) {
        List<String> current = this.headers.get(key);
        if (current != null) {
            return current.get(0);
        }
        return null;
    }

    public RetryPolicy getRetryPolicy() throws QCloudClientException {
        return null;
    }

    public ResultCallback getCallback() {
        return null;
    }

    /**
     * Adds only when no value is stored yet: once Accept is set, a second addHeader("Accept", ...)
     * is ignored rather than appended or replaced.
     */
    public void addHeader(String name, String value) {
        List<String> current = this.headers.get(name);
        if (current == null || current.size() < 1) {
            this.requestBuilder.addHeader(name, value);
            putMultiValue(this.headers, name, value);
        }
    }

    /**
     * Clears the header from both the OkHttp builder and the map, so a later addHeader for the
     * same name takes effect again.
     */
    public void removeHeader(String name) {
        this.requestBuilder.removeHeader(name);
        this.headers.remove(name);
    }

    public static class CloudRequestBuilder<T> {
        public String path;
        public String method;
        public ResponseConverter<T> responseConverter;
        public boolean retryable;
        public Object tag;
        public RequestAdapterBuilder callback;
        public Map<String, List<String>> headers = new HashMap<>(10);
        public Map<String, String> extraParams = new HashMap<>(10);
        public Set<String> headerNames = new HashSet<>();
        public Set<String> removedHeaders = new HashSet<>();
        public Request.Builder requestBuilder;
        public boolean useCache = true;
        public HttpUrl.Builder urlBuilder = new HttpUrl.Builder();

        public CloudRequestBuilder() {
            this.requestBuilder = new Request.Builder();
        }

        /**
         * Null values are dropped, while repeated keys accumulate, unlike addHeader on the built
         * request.
         */
        public CloudRequestBuilder<T> header(String key, String value) {
            if (value != null) {
                this.requestBuilder.addHeader(key, value);
                CloudHttpRequest.putMultiValue(this.headers, key, value);
            }
            return this;
        }

        public CloudRequestBuilder<T> url(URL url) {
            HttpUrl httpUrl = HttpUrl.get(url);
            if (httpUrl == null) {
                throw new IllegalArgumentException("url is not legal : " + url);
            }
            this.urlBuilder = httpUrl.newBuilder();
            return this;
        }

        public void prepare() {
            this.requestBuilder.url(this.urlBuilder.build());
            // FORCE_NETWORK makes OkHttp bypass its cache when useCache is false.
            if (!this.useCache) {
                this.requestBuilder.cacheControl(CacheControl.FORCE_NETWORK);
            }
            // The default converter reads the body as a string when none was set.
            if (this.responseConverter == null) {
                this.responseConverter = (ResponseConverter<T>) ResponseConverter.string();
            }
        }

        public CloudHttpRequest<T> build() {
            prepare();
            return new CloudHttpRequest<>(this);
        }
    }
}
