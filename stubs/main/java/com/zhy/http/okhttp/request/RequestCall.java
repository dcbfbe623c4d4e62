// Stand-in for okhttputils' RequestCall (see OkHttpUtils): sends the request through the client
// given to OkHttpUtils.initClient and hands the parsed reply or the error to the callback on the main thread.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.utils.Platform;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final Request request;
    private Call call;

    public RequestCall(Request.Builder builder, Map<String, String> headers) {
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    builder.header(e.getKey(), e.getValue());
                }
            }
        }
        this.request = builder.build();
    }

    public Call getCall() {
        return call;
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }

    public void execute(final Callback callback) {
        final Callback cb = callback == null ? Callback.CALLBACK_DEFAULT : callback;
        call = OkHttpUtils.getOkHttpClient().newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                sendError(c, e, cb);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    if (c.isCanceled()) {
                        sendError(c, new IOException("Canceled!"), cb);
                    } else if (!cb.validateReponse(response, 0)) {
                        sendError(c, new IOException("request failed , reponse's code is : " + response.code()), cb);
                    } else {
                        final Object o = cb.parseNetworkResponse(response, 0);
                        Platform.get().execute(new Runnable() {
                            @Override
                            public void run() {
                                cb.onResponse(o, 0);
                                cb.onAfter(0);
                            }
                        });
                    }
                } catch (Exception e) {
                    sendError(c, e, cb);
                } finally {
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    private static void sendError(final Call c, final Exception e, final Callback cb) {
        Platform.get().execute(new Runnable() {
            @Override
            public void run() {
                cb.onError(c, e, 0);
                cb.onAfter(0);
            }
        });
    }
}
