package jalvino;

import com.zhy.http.okhttp.callback.Callback;

import java.lang.reflect.Type;

/** What HttpHelper records on a callback: the cache key parts, the service and the reply type. */
public abstract class BaseCallback<T> extends Callback<T> {
    public String cacheKey;
    public String sign;
    public String reqPage;
    /** The request's ServiceInterface constant (the mod or the archive one). */
    public Object service;
    public Type responseType;
    public boolean responded;
    /** Gates the delivery of a success; only a cached service that read an unchanged reply clears it. */
    public boolean cacheWritten = true;

    public BaseCallback(Type type) {
        this.responseType = type;
    }
}
