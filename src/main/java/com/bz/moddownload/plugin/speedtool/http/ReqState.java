package com.bz.moddownload.plugin.speedtool.http;

/** The state of one request key: 1 answered, 2 failed, 3 sent; timestamp is when it was last sent. */
public class ReqState {
    public long timestamp;
    public int status;

    public void setState(int status) {
        this.status = status;
    }
}
