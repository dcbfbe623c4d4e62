/*
 * Describes a failed request by a code, an OnHttpRequest.Error category, a message and the
 * original text, and is the type passed to OnHttpRequest.onFailed. The constructor is private, so
 * instances come only from the nested Builder and have no setters.
 */
package com.bz.moddownload.plugin.speedtool.http;

/**
 * 请求错误
 */

public class ErrorResponse {

    private int code;
    private OnHttpRequest.Error type;
    private String msg;
    private String original;

    private ErrorResponse(int code, OnHttpRequest.Error type, String msg, String original) {
        this.code = code;
        this.type = type;
        this.msg = msg;
        this.original = original;
    }

    public int code() {
        return code;
    }

    public OnHttpRequest.Error type() {
        return type;
    }

    public String msg() {
        return msg;
    }

    public String original() {
        return original;
    }

    /**
     * Each setter returns the same builder for chaining. Any value left unset keeps its default,
     * so code is 0 and the other fields are null.
     */
    public static class Builder {

        private int code;
        private OnHttpRequest.Error type;
        private String msg;
        private String original;

        public Builder() {
        }


        public Builder setCode(int code) {
            this.code = code;
            return this;
        }

        public Builder setOriginal(String original) {
            this.original = original;
            return this;
        }

        public Builder setType(OnHttpRequest.Error type) {
            this.type = type;
            return this;
        }

        public Builder setMsg(String msg) {
            this.msg = msg;
            return this;
        }

        /**
         * build passes the current values to a new object, so the builder can be changed and
         * reused without affecting results it has already built.
         */
        public ErrorResponse build() {
            return new ErrorResponse(code, type, msg, original);
        }
    }
}
