/*
 * Lists open, closed and unknown states for the menu, with no behaviour attached.
 */
package com.bz.moddownload.plugin.core;

/**
 * 悬浮窗状态
 */
public enum MenuState {
    UNKNOWN,
    OPEN,
    CLOSE
}
