/*
 * Builds one OkHttp client from the settings passed to configure and wraps it in an HttpCallProxy
 * for callers. configure must run before createApi, because createApi wraps whatever client holds
 * at that moment and client stays null until configure assigns it.
 */
package jalvino;

import com.tencent.qcloud.core.http.HttpLoggingInterceptor;
import com.tencent.qcloud.core.http.interceptor.TrafficControlInterceptor;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;

import okhttp3.Call;
import okhttp3.Dns;
import okhttp3.EventListener;
import okhttp3.OkHttpClient;

public class ConfiguredHttpClient extends HttpClientBase {
    public OkHttpClient client;
    /**
     * Creates a new HttpEventListener for every call instead of sharing one instance across calls.
     */
    public EventListener.Factory eventListenerFactory =
            new EventListener.Factory() {
                @Override
                public EventListener create(Call call) {
                    return new HttpEventListener();
                }
            };

    @Override
    public void configure(HttpClientSettings.Builder configModel,
                          HostnameVerifier hostnameVerifier,
                          final Dns okDns, RequestLogger logger) {
        this.dns = okDns;

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(logger);
        interceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);

        // Builds on the builder carried by the settings, so options already set there are kept
        // unless overridden here. Both timeouts are read as milliseconds, and socketTimeout limits
        // reads and writes alike. Application interceptors run in the order added: logging, then
        // policy, then traffic control.
        client = configModel.okHttpBuilder
                .followRedirects(true)
                .followSslRedirects(true)
                .hostnameVerifier(hostnameVerifier)
                .dns(okDns)
                .connectTimeout(configModel.connectionTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(configModel.socketTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(configModel.socketTimeout, TimeUnit.MILLISECONDS)
                .eventListenerFactory(eventListenerFactory)
                .addNetworkInterceptor(new HttpNetworkInterceptor())
                .addInterceptor(interceptor)
                .addInterceptor(new PolicyInterceptor(configModel.interceptorPolicy))
                .addInterceptor(new TrafficControlInterceptor())
                .build();
    }

    @Override
    public HttpCallProxy createApi() {
        return new HttpCallProxy(client);
    }
}
