/*
 * Serializable holder pairing one UploadConfigBean detail with a list of ModTagBean tags; both are
 * null until set, and the setters keep the given references unchanged.
 */
package com.bz.moddownload.plugin.speedtool.downloadmod.bean;

import java.io.Serializable;
import com.bz.archivedownload.plugin.speedtool.downloadmod.bean.ModTagBean;

import java.util.List;

public class ModConfigBean implements Serializable {
    private UploadConfigBean detail;
    private List<ModTagBean> tags;

    public UploadConfigBean getDetail() {
        return detail;
    }

    public void setDetail(UploadConfigBean detail) {
        this.detail = detail;
    }

    public List<ModTagBean> getTags() {
        return tags;
    }

    public void setTags(List<ModTagBean> tags) {
        this.tags = tags;
    }
}
