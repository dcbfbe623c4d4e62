/*
 * Serializable holder of upload settings: the manager id, three status integers and a list of
 * ModPathBean entries. It adds no logic; the ints default to 0 and the list to null until set.
 */
package com.bz.moddownload.plugin.speedtool.downloadmod.bean;

import java.io.Serializable;
import java.util.List;

public class UploadConfigBean implements Serializable {
    private int manage_id;//模组管理员id
    private int module_status;//模组状态
    private int desc_status;
    private int tag_status;
    /**
     * The setter keeps the caller's list reference, so the bean and the caller share one list.
     */
    private List<ModPathBean> config;

    public int getManage_id() {
        return manage_id;
    }

    public void setManage_id(int manage_id) {
        this.manage_id = manage_id;
    }

    public int getModule_status() {
        return module_status;
    }

    public void setModule_status(int module_status) {
        this.module_status = module_status;
    }

    public int getDesc_status() {
        return desc_status;
    }

    public void setDesc_status(int desc_status) {
        this.desc_status = desc_status;
    }

    public int getTag_status() {
        return tag_status;
    }

    public void setTag_status(int tag_status) {
        this.tag_status = tag_status;
    }

    public List<ModPathBean> getConfig() {
        return config;
    }

    public void setConfig(List<ModPathBean> config) {
        this.config = config;
    }
}
