package com.bz.moddownload.plugin.speedtool.http.utils;

/** The result wrapper of every reply (public_response). */
public class ResultBean {
    private int code;
    private String sub_code;
    private String sub_msg;

    public int getCode() {
        return code;
    }

    public String getSub_code() {
        return sub_code;
    }

    public String getSub_msg() {
        return sub_msg;
    }
}
