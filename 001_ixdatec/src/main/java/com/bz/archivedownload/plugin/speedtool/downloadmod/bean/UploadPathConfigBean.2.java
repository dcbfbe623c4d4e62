/*
 * Groups a list of names, a list of paths and an integer type, and ModuleInfoBean keeps lists of
 * these. Nothing here keeps name and path the same length, and both getters may return null.
 */
package com.bz.archivedownload.plugin.speedtool.downloadmod.bean;

import java.io.Serializable;
import java.util.List;

public class UploadPathConfigBean implements Serializable {
    private List<String> name;
    private List<String> path;
    private int type;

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
