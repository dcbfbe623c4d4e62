/*
 * Pairs one ModuleInfoBean with a list of ModInfoBean items; neither getter guards against null,
 * so getList returns null until setList runs.
 */
package com.bz.archivedownload.plugin.speedtool.downloadmod.bean;

import java.io.Serializable;
import java.util.List;

public class ModInfoListBean implements Serializable {
    private ModuleInfoBean info;
    private List<ModInfoBean> list;

    public ModuleInfoBean getInfo() {
        return info;
    }

    public List<ModInfoBean> getList() {
        return list;
    }

    public void setInfo(ModuleInfoBean info) {
        this.info = info;
    }

    public void setList(List<ModInfoBean> list) {
        this.list = list;
    }
}
