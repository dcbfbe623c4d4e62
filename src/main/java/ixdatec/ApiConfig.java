package ixdatec;

import com.bz.moddownload.plugin.speedtool.http.Constant;

/** The archive plug-in's server: the base URL its requests go to (the platform's, as the mod plug-in's). */
public class ApiConfig {
    public static String baseUrl = Constant.NORMAL_BASE_URL;
}
