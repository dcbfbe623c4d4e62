/*
 * Holds one set of temporary OSS credentials and upload settings as a mutable, serializable bean.
 * The upload runnables read it in their constructors: endpoint, key id, key secret and security
 * token build the credential provider and client, and tmp_dir becomes the prefix of every object
 * name. host is passed as the bucket of each PutObjectRequest, and callbackurl is the address OSS
 * calls after an upload finishes.
 */
package com.bz.archivedownload.plugin.speedtool.oss;

import java.io.Serializable;

public class ALiYunTokenBean implements Serializable {
    /**
     * Field names keep their mixed capitalisation as stored, and the getters and setters map them
     * to conventional names such as getAccessKeyId.
     */
    private String AccessKeySecret;
    private String AccessKeyId;
    private String Expiration;
    private int status;
    private String tmp_dir;
    private String Endpoint;
    private String callbackurl;
    private String SecurityToken;
    private String host;

    public String getAccessKeyId() {
        return AccessKeyId;
    }

    public String getAccessKeySecret() {
        return AccessKeySecret;
    }

    public String getCallbackurl() {
        return callbackurl;
    }

    public String getEndpoint() {
        return Endpoint;
    }

    public String getExpiration() {
        return Expiration;
    }

    public String getHost() {
        return host;
    }

    public String getSecurityToken() {
        return SecurityToken;
    }

    public int getStatus() {
        return status;
    }

    public String getTmp_dir() {
        return tmp_dir;
    }

    public void setAccessKeyId(String accessKeyId) {
        AccessKeyId = accessKeyId;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        AccessKeySecret = accessKeySecret;
    }

    public void setCallbackurl(String callbackurl) {
        this.callbackurl = callbackurl;
    }

    public void setEndpoint(String endpoint) {
        Endpoint = endpoint;
    }

    public void setExpiration(String expiration) {
        Expiration = expiration;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setSecurityToken(String securityToken) {
        SecurityToken = securityToken;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTmp_dir(String tmp_dir) {
        this.tmp_dir = tmp_dir;
    }

    @Override
    public String toString() {
        // The text starts with the label AccessTokenBean and covers five fields: key secret, key
        // id, expiration, security token and host. Status, tmp_dir, Endpoint and callbackurl do
        // not appear.
        final StringBuilder sb = new StringBuilder("AccessTokenBean{");
        sb.append("AccessKeySecret='").append(AccessKeySecret).append('\'');
        sb.append(", AccessKeyId='").append(AccessKeyId).append('\'');
        sb.append(", Expiration='").append(Expiration).append('\'');
        sb.append(", SecurityToken='").append(SecurityToken).append('\'');
        sb.append(", host='").append(host).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
