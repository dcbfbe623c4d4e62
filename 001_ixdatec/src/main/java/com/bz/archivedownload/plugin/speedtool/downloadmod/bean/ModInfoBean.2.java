/*
 * Describes one downloadable item: server-side fields plus a local download path and time, all
 * reached through accessors. clone makes a second instance so a caller can change fields on one
 * without touching the other, though the copy is shallow. getAuthor is the only accessor that
 * normalizes its value.
 */
package com.bz.archivedownload.plugin.speedtool.downloadmod.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class ModInfoBean implements Cloneable, Serializable {

    private String author;
    private long create_time;
    private String downsurl;
    private List<String> file_url;
    private int id;
    private int more_path;
    private String name;
    private String screencap;
    private String size;
    private String status;
    private String status_tips;
    private long update_time;

    /**
     * Object.clone copies fields one by one, so the copy shares the same file_url list with the
     * original. Replacing that list through setFile_url on one instance does not affect the other,
     * but adding to the list does.
     */
    public ModInfoBean clone() {
        try {
            return (ModInfoBean) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot be reached, since the class implements Cloneable and Object.clone therefore
            // does not throw.
            throw new AssertionError();
        }
    }

    public String getAuthor() {
        // TextUtils.isEmpty is true for null and for a zero-length string. The field is
        // overwritten with an empty string, so after the first call author is never null unless
        // setAuthor(null) runs again.
        if (TextUtils.isEmpty(author)) {
            author = "";
        }
        return author;
    }

    public long getCreate_time() {
        return create_time;
    }

    /**
     * dowmLoadPath and downloadTime are read and written only through their accessors; nothing in
     * this class fills them from the other fields.
     */
    private String dowmLoadPath;

    private long downloadTime;

    public String getDowmLoadPath() {
        return dowmLoadPath;
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    public String getDownsurl() {
        return downsurl;
    }

    public List<String> getFile_url() {
        return file_url;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns the same value as getId, since both read the one id field.
     */
    public int getModID() {
        return id;
    }

    public int getMore_path() {
        return more_path;
    }

    public String getName() {
        return name;
    }

    public String getScreencap() {
        return screencap;
    }

    public String getSize() {
        return size;
    }

    public String getStatus() {
        return status;
    }

    public String getStatus_tips() {
        return status_tips;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setDowmLoadPath(String dowmLoadPath) {
        this.dowmLoadPath = dowmLoadPath;
    }

    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    public void setDownsurl(String downsurl) {
        this.downsurl = downsurl;
    }

    public void setFile_url(List<String> file_url) {
        this.file_url = file_url;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMore_path(int more_path) {
        this.more_path = more_path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setScreencap(String screencap) {
        this.screencap = screencap;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatus_tips(String status_tips) {
        this.status_tips = status_tips;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }
}
