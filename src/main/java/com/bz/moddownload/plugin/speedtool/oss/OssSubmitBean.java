package com.bz.moddownload.plugin.speedtool.oss;

import java.io.Serializable;

/** The platform's answer to the OSS upload callback: the address of the stored picture. */
public class OssSubmitBean implements Serializable {
    private String url;

    public String getUrl() {
        return url;
    }
}
