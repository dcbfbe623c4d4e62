/*
 * Holds mutable static fields: BASE_URL starts equal to NORMAL_BASE_URL and, since it is not
 * final, can be reassigned at run time.
 */
package com.bz.moddownload.plugin.speedtool.http;

public class Constant {

    public static boolean isTest = true;

    public static String TEST_BASE_URL = "http://gateway.dev.api.example/v3/";// 测试环境
    public static String NORMAL_BASE_URL = "http://m.gateway.api.example/v3/"; // 生产环境

    public static String BASE_URL = NORMAL_BASE_URL;

}
