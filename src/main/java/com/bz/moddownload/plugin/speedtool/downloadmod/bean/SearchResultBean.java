package com.bz.moddownload.plugin.speedtool.downloadmod.bean;

import java.io.Serializable;
import java.util.List;

/** game_module_gsl: one page of the mods found, and how many there are in all. */
public class SearchResultBean implements Serializable {
    private List<ModInfoBean> list;
    private int total;

    public List<ModInfoBean> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }
}
