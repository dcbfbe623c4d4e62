package com.bz.moddownload.plugin.speedtool.downloadmod.bean;

import java.io.Serializable;

/** A folder that mods are uploaded from (under external storage), with the file endings to list, "|"-joined. */
public class ModPathBean implements Serializable {
    private String file_path;
    private String file_format;

    public String getFile_path() {
        return file_path;
    }

    public String getFile_format() {
        return file_format;
    }
}
