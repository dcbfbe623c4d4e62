/*
 * Carries a parsed body of type T together with the message and original text of a successful
 * request. It can be created directly or through the nested Builder.
 */
package com.bz.moddownload.plugin.speedtool.http;

/**
 * 请求成功
 */
public class SuccessResponse<T> {
    private T body;
    private String original;
    private String msg;

    public SuccessResponse(T body, String msg, String original) {
        this.body = body;
        this.msg = msg;
        this.original = original;
    }

    public T body() {
        return body;
    }

    public String original() {
        return original;
    }

    public String msg() {
        return msg;
    }

    public static class Builder<T> {

        private T body;
        private String msg;
        private String original;

        public Builder() {
        }


        public Builder setBody(T body) {
            this.body = body;
            return this;
        }

        public Builder setMsg(String msg) {
            this.msg = msg;
            return this;
        }

        public Builder setOriginal(String original) {
            this.original = original;
            return this;
        }

        /**
         * The raw return type gives callers an unchecked SuccessResponse. The setters also return
         * a raw Builder, so chained calls lose T.
         */
        public SuccessResponse build() {

            return new SuccessResponse(body, msg, original);
        }

    }


}
