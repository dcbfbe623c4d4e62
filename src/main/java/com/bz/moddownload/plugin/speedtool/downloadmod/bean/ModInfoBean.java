/*
 * Holds one mod entry's details and its locally kept counters. Only getAuthor and getFirstImg add
 * logic: the first turns an empty author into an empty string, and the second derives and caches
 * the first screenshot from the pipe-separated screencap value. clone gives a field-by-field copy
 * that carries the cached image along.
 */
package com.bz.moddownload.plugin.speedtool.downloadmod.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class ModInfoBean implements Cloneable,Serializable {
    private String author;

    private int id;
    private String name;
    private String size;
    private String downsurl;
    private long create_time;
    private long update_time;
    private String screencap;
    private String file_url;
    private boolean isCai ;
    private boolean isZhan;
    private int good = 0;
    private int bad = 0;
    private String status;
    private int more_path;
    private long downloadTime;

    private String status_tips;

    public String getStatus_tips() {
        return status_tips;
    }

    public void setStatus_tips(String status_tips) {
        this.status_tips = status_tips;
    }

    /**
     * Shallow copy: strings are shared and primitives copied. The class implements Cloneable, so
     * super.clone cannot throw here, and the catch only satisfies the checked exception.
     */
    @Override
    public ModInfoBean clone() {
        try {
            return (ModInfoBean)super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }

    /**
     * Both counters start at 0, and these methods only change the local value; two addGood calls
     * make getGood return 2.
     */
    public void addGood(){
        good ++;
    }

    public void addBad(){
        bad ++ ;
    }

    public int getGood() {
        return good;
    }

    public void setGood(int good) {
        this.good = good;
    }

    public int getBad() {
        return bad;
    }

    public void setBad(int bad) {
        this.bad = bad;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getMore_path() {
        return more_path;
    }

    public void setMore_path(int more_path) {
        this.more_path = more_path;
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }



    /**
     * Replaces null or empty with "" and stores it, so this getter never returns null.
     */
    public String getAuthor() {
        if(TextUtils.isEmpty(author)){
            author = "";
        }
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    /**
     * Returns the same value as getId.
     */
    public int getModID(){
        return id;
    }
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getDownsurl() {
        return downsurl;
    }

    public void setDownsurl(String downsurl) {
        this.downsurl = downsurl;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public String getScreencap() {
        return screencap;
    }

    public void setScreencap(String screencap) {
        this.screencap = screencap;
    }

    public String getFile_url() {
        return file_url;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }

    public boolean isCai() {
        return isCai;
    }

    public void setCai(boolean cai) {
        isCai = cai;
    }

    public boolean isZhan() {
        return isZhan;
    }

    public void setZhan(boolean zhan) {
        isZhan = zhan;
    }
   /**
    * Cache for getFirstImg. It is not transient, so it is serialized and copied by clone along
    * with the other fields.
    */
   private String firstImg  ="";
    /**
     * Once a non-empty value is cached, it is returned as is, even if setScreencap later changes
     * screencap. Example: "a.jpg|b.jpg" caches and returns "a.jpg", while "a.jpg" with no pipe is
     * used whole.
     */
    public String getFirstImg(){
        if(!TextUtils.isEmpty(firstImg)){
            return firstImg;
        }

        if(TextUtils.isEmpty(screencap)){
            return "";
        }

        if(!screencap.contains("|")){
            firstImg=screencap;
        }else{
            // A leading pipe such as "|b.jpg" gives an empty first element, and a lone "|" gives
            // an empty array. In both cases "" is returned and the work repeats on the next call.
            String[] arr = screencap.split("\\|");
            if(arr.length>0){
                firstImg = arr[0];
            }
        }
        return firstImg;
    }
}
