/*
 * Carries a page of ModInfoBean results with a total count. total is set separately and is never
 * derived from the list size, so the two can differ.
 */
package com.bz.archivedownload.plugin.speedtool.downloadmod.bean;

import java.io.Serializable;
import java.util.List;

public class SearchResultBean implements Serializable {
    private List<ModInfoBean> list;
    private int total;

    public List<ModInfoBean> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }

    public void setList(List<ModInfoBean> list) {
        this.list = list;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
