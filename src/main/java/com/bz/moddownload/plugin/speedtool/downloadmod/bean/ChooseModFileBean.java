/*
 * Serializable value holder for one selectable mod file entry, carrying its path, a separate
 * display path, an icon string, a position index and a chosen flag, each readable and replaceable
 * through getters and setters.
 */
package com.bz.moddownload.plugin.speedtool.downloadmod.bean;

import java.io.Serializable;

public class ChooseModFileBean implements Serializable{


    private String path;
    private String showPath;
    /**
     * The false default never survives construction, since the only constructor assigns choose
     * from its argument.
     */
    private boolean choose=false;
    private String icon;

    /**
     * Arguments map straight onto the fields, with position passed before icon.
     */
    public ChooseModFileBean(String path, String showPath, boolean choose, int postion, String icon) {
        this.path = path;
        this.showPath = showPath;
        this.choose = choose;
        this.postion = postion;
        this.icon = icon;
    }

    public String getIcon() {
        return icon;
    }

    public String getPath() {
        return path;
    }

    private int postion;

    public int getPostion() {
        return postion;
    }

    public String getShowPath() {
        return showPath;
    }

    public boolean isChoose() {
        return choose;
    }

    /**
     * Toggles selection on the existing object.
     */
    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPostion(int postion) {
        this.postion = postion;
    }

    public void setShowPath(String showPath) {
        this.showPath = showPath;
    }
}
