/*
 * Holds a tag name, an integer id and a selection flag. There is no no-argument constructor, so
 * every instance is built with a name and an id.
 */
package com.bz.archivedownload.plugin.speedtool.downloadmod.bean;

import java.io.Serializable;

public class ModTagBean implements Serializable {
    private String tag_name;

    /**
     * Changed only through setChoose or the three-argument constructor; it is not tied to tag_name
     * or id.
     */
    private boolean choose=false;

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    private int id;

    /**
     * Leaves choose at its false default.
     */
    public ModTagBean(String tag_name, int id) {
        this.tag_name = tag_name;
        this.id = id;
    }

    public ModTagBean(String tag_name, int id, boolean choose) {
        this.tag_name = tag_name;
        this.id = id;
        this.choose = choose;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }
}
