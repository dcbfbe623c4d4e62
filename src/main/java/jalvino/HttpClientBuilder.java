/*
 * Abstract request handler typed by result T: subclasses send the request, parse the okhttp
 * Response into an ApiResult, and finish up in onFinish.
 */
package jalvino;

import okhttp3.Response;

public abstract class HttpClientBuilder<T> {

  public String url;

  public ApiClient client;

  public ApiCallback callback;

  //请求URL
  public abstract ApiResult<T> handleRequest(ApiCall<T> apiRequest);

  //解析数据
  public abstract ApiResult<T> parseResponse(ApiCall<T> apiRequest, Response response);

  //结束请求
  public abstract void onFinish();
}
