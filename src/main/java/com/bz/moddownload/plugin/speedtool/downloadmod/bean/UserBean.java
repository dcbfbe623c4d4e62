package com.bz.moddownload.plugin.speedtool.downloadmod.bean;

import java.io.Serializable;

/** The logged-in user, as the login calls answer; bind is whether the device is bound to the account. */
public class UserBean implements Serializable {
    private String www_uid;
    private String nickname;
    private String avatar;
    private String token;
    private boolean bind;

    public String getWww_uid() {
        return www_uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getToken() {
        return token;
    }

    public boolean isBind() {
        return bind;
    }

    public void setBind(boolean bind) {
        this.bind = bind;
    }
}
