/*
 * Runs one blocking OkHttp request described by a RequestSpec and turns the response into a
 * CallResult through the spec's converter. Failures are reported as QCloud client or service
 * exceptions. execute builds and runs the call, attaches the metrics listener to an event listener
 * found by reflection, parses the response and always closes it. parseResponse hands the progress
 * listener to converters that report transfer progress.
 */
package jalvino;

import com.tencent.qcloud.core.common.QCloudClientException;
import com.tencent.qcloud.core.common.QCloudServiceException;

import java.io.IOException;
import java.lang.reflect.Field;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.Util;

public class OkHttpCall{

    public CallMetrics metricsListener;

    public ProgressListener progressListener;

    public OkHttpCall(OkHttpClient client){
        this.client = client;
    }

    public OkHttpClient client;

    public Call call;

    public String tag;

    /**
     * Cached reflected field of the call class; once it is set, later executions skip the lookup.
     */
    public Field eventListenerField;

    public CallResult parseResponse(RequestSpec request, Response okHttpResponse) throws QCloudClientException, QCloudServiceException {
        ResponseWrapper responseWrapper = new ResponseWrapper(request, okHttpResponse);

        ResponseConverter converter = request.responseParser;
        // Only converters that report transfer progress receive the progress listener, and they
        // get it before conversion starts.
        if(converter instanceof TransferProgressSource){
            ((TransferProgressSource) converter).setProgressListener(progressListener);
        }
        Object content = converter.convert(responseWrapper);
        CallResult result = new CallResult<>(responseWrapper, content);
        return result;
    }

    public CallResult execute(RequestSpec request) throws QCloudClientException, QCloudServiceException {
        Response response = null;

        CallEventListener eventListener = null;
        CallResult result = null;
        QCloudClientException clientException = null;
        QCloudServiceException serviceException = null;
        try {
            // The tag is applied to the builder before build, so the built request carries it.
            request.requestBuilder.tag(tag);
            Request okhttpRequest = request.requestBuilder.build();
            call = client.newCall(okhttpRequest);

            // the event listener is only read while the reflected field is first looked up
            if(eventListenerField == null){
                try {
                    eventListenerField = call.getClass().getDeclaredField("eventListener");
                    eventListenerField.setAccessible(true);
                    // Any lookup or cast failure is ignored and leaves eventListener null, in
                    // which case metrics are not attached.
                    eventListener = (CallEventListener) eventListenerField.get(call);
                } catch (NoSuchFieldException e) {
                } catch (IllegalAccessException e) {
                } catch (ClassCastException e){
                }
            }
            response = call.execute();
            if(eventListener != null) {
                eventListener.attachMetrics(metricsListener);
            }
            if(response != null){
                // Parsing happens inside the try block, before finally closes the response, so the
                // converter can still read the body.
                result = parseResponse(request, response);
            }else{
                serviceException = new QCloudServiceException("http response is null");
            }
        } catch (IOException ioException) {
            // Exceptions wrapped in an IOException are unwrapped so callers see the original
            // QCloud type; any other IOException becomes a client exception.
            if(ioException.getCause() instanceof QCloudClientException){
                clientException = (QCloudClientException) ioException.getCause();
            }else if(ioException.getCause() instanceof QCloudServiceException){
                serviceException = (QCloudServiceException)ioException.getCause();
            }else {
                clientException = new QCloudClientException(ioException);
            }
        }finally {
            if(response != null){
                // Runs on every path, including when parsing throws.
                Util.closeQuietly(response);
            }
        }
        // A client exception takes precedence over a service exception; with neither, the parsed
        // result is returned.
        if (clientException != null){
            throw clientException;
        }else if (serviceException != null){
            throw serviceException;
        }else{
            return result;
        }
    }

}
