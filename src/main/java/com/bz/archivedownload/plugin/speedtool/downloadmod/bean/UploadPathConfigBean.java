/*
 * Pairs an integer type with two string lists, path and name. It serves as an entry in
 * ModuleInfoBean's black and white path lists. The accessors store and return list references
 * directly, and either list may be null.
 */
package com.bz.archivedownload.plugin.speedtool.downloadmod.bean;

import java.io.Serializable;
import java.util.List;

public class UploadPathConfigBean implements Serializable {

    private int type;

    private List<String> path;
    private List<String> name;

    public List<String> getName() {
        return name;
    }

    public List<String> getPath() {
        return path;
    }

    public int getType() {
        return type;
    }

    public void setName(List<String> name) {
        this.name = name;
    }

    public void setPath(List<String> path) {
        this.path = path;
    }

    public void setType(int type) {
        this.type = type;
    }
}
