/*
 * Lists the remote calls the client can make, each constant carrying a model, an action, a version
 * string and a description. Several calls share a model such as game_module and differ only by
 * action, so the pair identifies a call; getters expose model, action and version.
 */
package com.bz.moddownload.plugin.speedtool.http.utils;

/**
 * description  接口枚举类
 **/
public enum ServiceInterface {
    //验证域名
    look("domain", "look", "3.0.0", "检测域名是否可用"),
    //获取mod下载列表
    game_module("game_module", "gml", "4.7.0", "获取mod下载列表"),
    //模组公告接口
    game_module_gmn("game_module", "gmn", "4.8.0", "模组公告接口"),
    //模组下载量统计接口
    game_module_cd("game_module", "cd", "4.7.0", "模组下载量统计接口"),
    //模组搜索接口
    game_module_gsl("game_module", "gsl", "4.9.0", "模组搜索接口"),
    //模组包检测接口
    game_module_gma("game_module", "gma", "4.8.0", "模组包检测接口"),
    //模组上传凭证接口
    game_module_gmc("game_module", "gmc", "4.9.0", "模组上传凭证接口"),
    //模组上传接口
    game_module_am("game_module", "am", "4.9.0", "模组上传接口"),
    //我的模组接口
    game_module_mm("game_module", "mm", "4.9.0", "我的模组接口"),
    //模组审核提示小红点接口：
    game_module_gmr("game_module", "gmr", "4.9.0", "模组审核提示小红点接口："),
    //模组标签接口
    game_module_gt("game_module", "gt", "4.9.0", "模组标签接口"),
    //授权登录
    user_al("user", "al", "5.7.2", "授权登录"),
    //新版用户账号登陆
    user_nl("user", "nl", "3.0.0", "新版用户账号登陆"),
    //发送手机验证码
    user_s("user", "s", "3.0.0", "发送手机验证码"),
    //模组点赞/点踩
    game_module_gb("game_module", "gb", "5.7.2", "模组点赞/点踩"),
    //模组设备是否绑定
    game_module_gbs("game_module", "gbs", "5.7.2", "模组设备是否绑定"),
    //模组绑定账号
    game_module_bu("game_module", "bu", "5.7.2", "模组绑定账号"),
    //第三方自动登录
    thirduser_tl("thirduser", "tl", "3.0.0", "第三方自动登录")

    ;
    private String model;
    private String action;
    private String desc;
    private String version;

    /**
     * Arguments run model, action, version, desc, which differs from the field order. For example,
     * look stores model "domain", action "look" and version "3.0.0"; swapping the last two would
     * put the description where getVersion reads.
     */
    ServiceInterface(String model, String action, String version, String desc) {
        this.model = model;
        this.action = action;
        this.desc = desc;
        this.version = version;
    }

    public String getModel() {
        return model;
    }

    public String getAction() {
        return action;
    }

    public String getVersion() {
        return version;
    }
}
