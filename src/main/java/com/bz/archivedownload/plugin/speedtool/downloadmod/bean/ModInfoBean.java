/*
 * Holds one mod record: name, author, size, status, timestamps, the archive URL, the local
 * download path and a list of file URLs. Almost every accessor reads or writes its field directly;
 * only getAuthor rewrites its field, and clone produces a shallow copy.
 */
package com.bz.archivedownload.plugin.speedtool.downloadmod.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * Describe:mod数据bean
 */
public class ModInfoBean implements Cloneable, Serializable {

    private String status_tips;

    /**
     * 文件大小
     */
    private String size;

    /**
     * Object.clone copies fields one by one, so the original and the copy share the same file_url
     * list: changing its contents through one shows in the other. The class implements Cloneable,
     * so the catch branch cannot be reached.
     */
    @Override
    public ModInfoBean clone() {
        try {
            return (ModInfoBean) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }


    /**
     * 作者
     */
    private String author;

    /**
     * Time fields default to 0 until a setter runs.
     */
    private long create_time;

    /**
     * 图片列表地址
     */
    private String screencap;
    /**
     * 下载到的地址文件
     */

    private String dowmLoadPath;

    private String name;
    private long update_time;
    private String status;
    private long downloadTime;
    /**
     * 下载文件地址(压缩包)
     */
    private String downsurl;
    private int id;
    /**
     * Unlike the list getters in ModuleInfoBean, this field has no default, so getFile_url may
     * return null.
     */
    private List<String> file_url;
    private int more_path;

    public String getAuthor() {
        // Writes "" back into the field when it is null or empty, so this getter never returns
        // null. It also means a later serialized copy carries "" rather than null.
        if (TextUtils.isEmpty(author))
            author = "";
        return author;
    }

    public long getCreate_time() {
        return create_time;
    }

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
     * Reads the same field as getId, so setId changes both results.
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


    /**
     * The list reference is stored, not copied: later changes the caller makes to the list appear
     * here, and in any clone.
     */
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
