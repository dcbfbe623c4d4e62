/*
 * Represents one image entry that can be located by a directory and path string, a File or a Uri,
 * plus a selection flag, a stored position and a type code. Each constructor sets the type
 * together with at most one source, so the other sources stay null until their setters run.
 */
package com.bz.archivedownload.plugin.speedtool.downloadmod.bean;

import android.net.Uri;

import java.io.File;
import java.io.Serializable;

public class ModPhotoBean implements Serializable {
    private String dirPath, displayName, imagePath;

    public String getDirPath() {
        return dirPath;
    }

    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
    }

    private boolean choose;//是否选中

    private File file;

    private int postion;//存储的位置

    /**
     * Starts false and changes only through setCanUseFile.
     */
    private boolean canUseFile = false;

    /**
     * Leaves type at 0 and every source null.
     */
    public ModPhotoBean() {
    }

    public ModPhotoBean(int type) {
        this.type = type;
    }

    /**
     * Sets type and uri only; imagePath, file, dirPath and displayName remain null.
     */
    public ModPhotoBean(int type, Uri uri) {
        this.type = type;
        this.uri = uri;
    }

    /**
     * Sets type and imagePath only; uri and file remain null.
     */
    public ModPhotoBean(int type, String imagePath) {
        this.type = type;
        this.imagePath = imagePath;
    }

    private int type;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    private Uri uri;

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public int getPostion() {
        return postion;
    }

    public void setPostion(int postion) {
        this.postion = postion;
    }

    public boolean isCanUseFile() {
        return canUseFile;
    }

    public void setCanUseFile(boolean canUseFile) {
        this.canUseFile = canUseFile;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
