/*
 * Holds one record of integer ids, times and status codes plus text fields, with plain accessors
 * that keep whatever is set. Ints start at 0 and strings at null until set. Being Serializable,
 * its field names and types make up its serialized form, so renaming or retyping a field stops
 * older serialized instances from being read back.
 */
package com.bz.archivedownload.plugin.speedtool.downloadmod.bean;

import java.io.Serializable;

public class GameModuleGmnBean implements Serializable {
    private String button_name;
    /**
     * Times here are int, unlike the long times in ModInfoBean, so values wider than 32 bits
     * cannot be stored.
     */
    private int create_time;
    private int end_time;
    private int id;
    private String link;
    private int manage_id;
    private int start_time;
    private int status;

    //刷新标识
    private int tempStatus;
    /**
     * time_str is set on its own; nothing in this class derives it from start_time or end_time, so
     * updating one does not update the other.
     */
    private String time_str;
    private String title;

    public String getButton_name() {
        return button_name;
    }

    public int getCreate_time() {
        return create_time;
    }

    public int getEnd_time() {
        return end_time;
    }

    public int getId() {
        return id;
    }

    public String getLink() {
        return link;
    }

    public int getManage_id() {
        return manage_id;
    }

    public int getStart_time() {
        return start_time;
    }

    public int getStatus() {
        return status;
    }

    /**
     * tempStatus is kept apart from status; neither setter touches the other field.
     */
    public int getTempStatus() {
        return tempStatus;
    }

    public String getTime_str() {
        return time_str;
    }

    public String getTitle() {
        return title;
    }

    public void setButton_name(String button_name) {
        this.button_name = button_name;
    }

    public void setCreate_time(int create_time) {
        this.create_time = create_time;
    }

    public void setEnd_time(int end_time) {
        this.end_time = end_time;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setManage_id(int manage_id) {
        this.manage_id = manage_id;
    }

    public void setStart_time(int start_time) {
        this.start_time = start_time;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTempStatus(int tempStatus) {
        this.tempStatus = tempStatus;
    }

    public void setTime_str(String time_str) {
        this.time_str = time_str;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
