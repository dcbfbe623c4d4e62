/*
 * Serializable holder for a list of ModInfoBean entries alongside one ModuleInfoBean; both stay
 * null until set, and the setters keep the given references.
 */
package com.bz.moddownload.plugin.speedtool.downloadmod.bean;

import java.io.Serializable;
import com.bz.archivedownload.plugin.speedtool.downloadmod.bean.ModuleInfoBean;

import java.util.List;

public class ModInfoListBean implements Serializable {
    private List<ModInfoBean> module_list;
    private ModuleInfoBean module_info;

    public List<ModInfoBean> getModule_list() {
        return module_list;
    }

    public void setModule_list(List<ModInfoBean> module_list) {
        this.module_list = module_list;
    }

    public ModuleInfoBean getModule_info() {
        return module_info;
    }

    public void setModule_info(ModuleInfoBean module_info) {
        this.module_info = module_info;
    }


}
