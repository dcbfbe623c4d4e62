/*
 * A callback pair for a typed request: success delivers a SuccessResponse carrying the parsed
 * body, and failure delivers an ErrorResponse.
 */
package com.bz.moddownload.plugin.speedtool.http;

public interface OnHttpRequest<T> {

    void onSuccess(SuccessResponse<T> response);

    void onFailed(ErrorResponse error);

    //可以根据提示弹出
    enum Error {
        parseError, httpError, nullError, logicError;
    }
}
