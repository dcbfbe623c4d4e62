/*
 * Holds module-level settings: identifiers, a comma-separated string of apk names, text fields and
 * several lists, including black and white lists of UploadPathConfigBean. Each list getter
 * replaces a null field with a new empty list and stores it, so callers always get a non-null list
 * they can add to, and their additions stay in the bean.
 */
package com.bz.archivedownload.plugin.speedtool.downloadmod.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ModuleInfoBean implements Serializable {
    private String game_apk_name;
    private String game_sign;

    private String game_id;
    private String id;

    private String title;

    private List<String> file_url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Only whole_path is filled here. black_path and white_path are set at declaration and
     * file_url starts null, but every list getter handles null anyway.
     */
    public ModuleInfoBean() {
        whole_path = new ArrayList<>();
    }

    /**
     * Builds a fresh list from game_apk_name on each call, so changes to the result do not change
     * the bean. Null or empty input gives an empty list. String.split does not trim and drops only
     * trailing empty pieces: "a, b," gives ["a", " b"] and ",a" gives ["", "a"].
     */
    public List<String> gameApkList() {
        List<String> apkList = new ArrayList<>();
        if (TextUtils.isEmpty(game_apk_name)) {
            return apkList;
        }
        String[] split = game_apk_name.split(",");

        for (String apk : split
        ) {
            apkList.add(apk);
        }
        return apkList;
    }

    private List<String> whole_path;

    private List<UploadPathConfigBean> black_path = new ArrayList<>();
    private List<UploadPathConfigBean> white_path = new ArrayList<>();

    private String jianjie_url;
    private String jianjie;

    /**
     * A setter may store null; the matching getter then puts in an empty list on its next call.
     */
    public void setWhite_path(List<UploadPathConfigBean> white_path) {
        this.white_path = white_path;
    }

    public List<UploadPathConfigBean> getBlack_path() {
        if (black_path == null) {
            this.black_path = new ArrayList<>();
        }
        return black_path;
    }

    public List<UploadPathConfigBean> getWhite_path() {
        if (white_path == null) {
            white_path = new ArrayList<>();
        }
        return white_path;
    }

    public void setBlack_path(List<UploadPathConfigBean> black_path) {
        this.black_path = black_path;
    }

    public List<String> getFile_url() {
        if (file_url == null) {
            file_url = new ArrayList<>();
        }
        return file_url;
    }


    public void setFile_url(List<String> file_url) {
        this.file_url = file_url;
    }

    public String getJianjie_url() {
        return jianjie_url;
    }

    public void setJianjie_url(String jianjie_url) {
        this.jianjie_url = jianjie_url;
    }

    public String getJianjie() {
        return jianjie;
    }

    public void setJianjie(String jianjie) {
        this.jianjie = jianjie;
    }

    public String getGame_id() {
        return game_id;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getWhole_path() {
        if (whole_path == null) {
            whole_path = new ArrayList<>();
        }
        return whole_path;
    }

    public void setWhole_path(List<String> whole_path) {
        this.whole_path = whole_path;
    }

    public String getGame_sign() {
        return game_sign;
    }

    public void setGame_apk_name(String game_apk_name) {
        this.game_apk_name = game_apk_name;
    }

    public String getGame_apk_name() {
        return game_apk_name;
    }

    public void setGame_sign(String game_sign) {
        this.game_sign = game_sign;
    }
}
