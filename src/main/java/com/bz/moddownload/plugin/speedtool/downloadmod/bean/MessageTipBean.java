package com.bz.moddownload.plugin.speedtool.downloadmod.bean;

/** game_module_gmr: unread is 1 while the device has review results it has not seen. */
public class MessageTipBean {
    private int unread;

    public int getUnread() {
        return unread;
    }
}
