/*
 * Groups two credential sets: a TencentCloudTokenBean under pkg_cts and an ALiYunTokenBean under
 * pic_cts, the type OSSUploadRunable takes. Both are null until set.
 */
package com.bz.moddownload.plugin.speedtool.oss;

import java.io.Serializable;

public class AccessTokenBean implements Serializable {
    private TencentCloudTokenBean pkg_cts;

    private ALiYunTokenBean pic_cts;

    public TencentCloudTokenBean getPkg_cts() {
        return pkg_cts;
    }

    public void setPkg_cts(TencentCloudTokenBean pkg_cts) {
        this.pkg_cts = pkg_cts;
    }

    public ALiYunTokenBean getPic_cts() {
        return pic_cts;
    }

    public void setPic_cts(ALiYunTokenBean pic_cts) {
        this.pic_cts = pic_cts;
    }
}
