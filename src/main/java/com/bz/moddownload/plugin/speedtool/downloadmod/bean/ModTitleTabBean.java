package com.bz.moddownload.plugin.speedtool.downloadmod.bean;

/** A tab of the mod list's title bar: its name, and whether it is the selected one. */
public class ModTitleTabBean {
    private final String name;
    private boolean select;

    public ModTitleTabBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
