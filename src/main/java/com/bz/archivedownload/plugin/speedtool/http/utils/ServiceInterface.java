/*
 * Lists the HTTP interface entries, each constant holding a model name, an action name, a version
 * string and a description; callers read the first three through getters.
 */
package com.bz.archivedownload.plugin.speedtool.http.utils;

/**
 * http接口地址
 */
public enum ServiceInterface {

    look("domain", "look", "3.0.0", "检测域名是否可用"),

    //存档相关模块
    game_onfile_gml("onfile", "gml", "5.6.0", "获取存档下载列表"),
    game_onfile_gmn("onfile","gmn","5.6.0","存档公告接口"),
    game_onfile_cd("onfile","cd","5.6.0","存档下载量统计接口"),
    game_onfile_gsl("onfile","gsl","5.6.0","存档搜索接口"),
    game_onfile_gma("onfile","gma","5.6.0","存档包检测接口"),
    game_onfile_gmc("onfile", "gmc", "5.6.0", "存档上传凭证接口"),
    game_onfile_am("onfile", "am", "5.6.0", "存档上传接口"),
    game_onfile_mm("onfile","mm","5.6.0","我的存档接口"),
    game_onfile_gmr("onfile","gmr","5.6.0","存档审核提示小红点接口："),

    ;

    private String model;
    private String action;
    private String desc;
    private String version;

    /**
     * Arguments run model, action, version, desc, which is not the field order, so a new constant
     * must put the version third and the description last, as game_onfile_gml does with 5.6.0.
     */
    ServiceInterface(String model, String action, String version, String desc) {
        this.model = model;
        this.action = action;
        this.desc = desc;
        this.version = version;
    }

    public String getAction() {
        return action;
    }

    public String getModel() {
        return model;
    }

    public String getVersion() {
        return version;
    }
}
