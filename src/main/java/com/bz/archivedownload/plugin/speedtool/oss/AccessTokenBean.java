/*
 * Groups two credential sets of the same shape, pic_cts and pkg_cts, each an ALiYunTokenBean, so
 * one serializable object carries both.
 */
package com.bz.archivedownload.plugin.speedtool.oss;

import java.io.Serializable;

public class AccessTokenBean implements Serializable {
    private ALiYunTokenBean pic_cts;
    private ALiYunTokenBean pkg_cts;

    public ALiYunTokenBean getPic_cts() {
        return pic_cts;
    }

    public ALiYunTokenBean getPkg_cts() {
        return pkg_cts;
    }

    public void setPic_cts(ALiYunTokenBean pic_cts) {
        this.pic_cts = pic_cts;
    }

    public void setPkg_cts(ALiYunTokenBean pkg_cts) {
        this.pkg_cts = pkg_cts;
    }
}
