package com.bz.moddownload.plugin.speedtool.oss;

import java.io.Serializable;

/** The COS part of the upload token (game_module_gmc pkg_cts): where the mod zip goes, and the credentials. */
public class TencentCloudTokenBean implements Serializable {
    private String region;
    private String bucket;
    private String tmp_dir;
    private long startTime;
    private long expiredTime;
    private Credentials credentials;

    public String getRegion() {
        return region;
    }

    public String getBucket() {
        return bucket;
    }

    public String getTmp_dir() {
        return tmp_dir;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public Credentials getCredentials() {
        return credentials;
    }

    public static class Credentials implements Serializable {
        private String tmpSecretId;
        private String tmpSecretKey;
        private String sessionToken;

        public String getTmpSecretId() {
            return tmpSecretId;
        }

        public String getTmpSecretKey() {
            return tmpSecretKey;
        }

        public String getSessionToken() {
            return sessionToken;
        }
    }
}
