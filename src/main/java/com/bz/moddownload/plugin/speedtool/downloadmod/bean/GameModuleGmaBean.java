/*
 * Serializable data holder with four test_-prefixed properties, a list of strings and three
 * strings, each exposed only through a plain getter and setter with no checks or defaults.
 */
package com.bz.moddownload.plugin.speedtool.downloadmod.bean;

import java.io.Serializable;
import java.util.List;

public class GameModuleGmaBean implements Serializable {
    private List<String> test_apk_name;
    private String test_text;
    private String test_button_text;
    private String test_url;

    public List<String> getTest_apk_name() {
        return test_apk_name;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show through the
     * getter; null is accepted.
     */
    public void setTest_apk_name(List<String> test_apk_name) {
        this.test_apk_name = test_apk_name;
    }

    public String getTest_text() {
        return test_text;
    }

    public void setTest_text(String test_text) {
        this.test_text = test_text;
    }

    public String getTest_button_text() {
        return test_button_text;
    }

    public void setTest_button_text(String test_button_text) {
        this.test_button_text = test_button_text;
    }

    public String getTest_url() {
        return test_url;
    }

    public void setTest_url(String test_url) {
        this.test_url = test_url;
    }
}
