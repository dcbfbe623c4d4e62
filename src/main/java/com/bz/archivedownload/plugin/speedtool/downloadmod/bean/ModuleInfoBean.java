/*
 * Describes the configuration for one game: ids, title, jianjie text and URL, a comma-separated
 * string of apk names, a signature, and three path lists. The list getters create an empty list on
 * demand, so callers can iterate without null checks. Setters store whatever reference they are
 * given, including null, and the next getter call replaces a null with a fresh list. gameApkList
 * turns the apk name string into a list.
 */
package com.bz.archivedownload.plugin.speedtool.downloadmod.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ModuleInfoBean implements Serializable {
    private String id;
    private String game_id;
    private String title;
    private String jianjie;
    private String jianjie_url;
    private String game_apk_name;
    /**
     * 游戏签名
     */
    private String game_sign;
    /**
     * 整个文件夹路径列表
     */
    private List<String> whole_path = new ArrayList<>();
    /**
     * These start non-null, but a setter or deserialization can set them to null; the getters
     * repair that.
     */
    private List<UploadPathConfigBean> black_path = new ArrayList<>();
    private List<UploadPathConfigBean> white_path = new ArrayList<>();

    /**
     * Has no initializer, so it stays null until getFile_url creates the list.
     */
    private List<String> file_url;

    /**
     * Returns the stored list itself, so adding to the result changes this bean.
     */
    public List<UploadPathConfigBean> getBlack_path() {
        if (black_path == null) {
            black_path = new ArrayList<>();
        }
        return black_path;
    }

    public List<String> getFile_url() {
        if (file_url == null) {
            file_url = new ArrayList<>();
        }
        return file_url;
    }

    public String getGame_apk_name() {
        return game_apk_name;
    }

    public String getGame_id() {
        return game_id;
    }

    public String getGame_sign() {
        return game_sign;
    }

    public String getId() {
        return id;
    }

    public String getJianjie() {
        return jianjie;
    }

    public String getJianjie_url() {
        return jianjie_url;
    }

    public String getTitle() {
        return title;
    }

    public List<UploadPathConfigBean> getWhite_path() {
        if (white_path == null) {
            white_path = new ArrayList<>();
        }
        return white_path;
    }

    public List<String> getWhole_path() {
        if (whole_path == null) {
            whole_path = new ArrayList<>();
        }
        return whole_path;
    }

    public void setBlack_path(List<UploadPathConfigBean> black_path) {
        this.black_path = black_path;
    }

    public void setFile_url(List<String> file_url) {
        this.file_url = file_url;
    }

    public void setGame_apk_name(String game_apk_name) {
        this.game_apk_name = game_apk_name;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public void setGame_sign(String game_sign) {
        this.game_sign = game_sign;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setJianjie(String jianjie) {
        this.jianjie = jianjie;
    }

    public void setJianjie_url(String jianjie_url) {
        this.jianjie_url = jianjie_url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWhite_path(List<UploadPathConfigBean> white_path) {
        this.white_path = white_path;
    }

    public void setWhole_path(List<String> whole_path) {
        this.whole_path = whole_path;
    }

    /* 生成游戏安装包列表
     * */
    public List<String> gameApkList() {
        // Each call builds a new list, so changing the result leaves game_apk_name untouched.
        List<String> mAllApkList = new ArrayList<>();
        // A null or "" value gives an empty list rather than a list holding one empty name.
        if (TextUtils.isEmpty(game_apk_name)) {
            return mAllApkList;
        }
        // Entries are not trimmed, and String.split keeps inner empty pieces but drops trailing
        // ones. For example, "a.apk, b.apk" gives "a.apk" and " b.apk", "a,,b" gives three
        // entries, and "a,b," gives two.
        String[] apk_name = game_apk_name.split(",");
        for (String str : apk_name) {
            mAllApkList.add(str);
        }
        return mAllApkList;
    }
}
