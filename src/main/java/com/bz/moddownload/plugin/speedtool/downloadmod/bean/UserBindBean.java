package com.bz.moddownload.plugin.speedtool.downloadmod.bean;

import java.io.Serializable;

/** game_module_gbs: is_bind is 1 when the device is bound to the account. */
public class UserBindBean implements Serializable {
    private int is_bind;

    public int getIs_bind() {
        return is_bind;
    }
}
