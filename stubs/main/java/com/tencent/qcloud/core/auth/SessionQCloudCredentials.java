// Stand-in for the Tencent COS Android SDK, which no registry here serves: only the members the
// plug-ins call. TransferManager.upload PUTs the file to the storage host set by the system property
// "cos.endpoint" (default: the bucket's COS host of the configured region), handing the work to okhttp.
package com.tencent.qcloud.core.auth;

public class SessionQCloudCredentials implements QCloudCredentials {
    private final String secretId;
    private final String secretKey;
    private final String token;
    private final long startTime;
    private final long expiredTime;

    public SessionQCloudCredentials(String secretId, String secretKey, String token, long startTime, long expiredTime) {
        this.secretId = secretId;
        this.secretKey = secretKey;
        this.token = token;
        this.startTime = startTime;
        this.expiredTime = expiredTime;
    }

    @Override
    public String getSecretId() {
        return secretId;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getToken() {
        return token;
    }

    public String getKeyTime() {
        return startTime + ";" + expiredTime;
    }
}
