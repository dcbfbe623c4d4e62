/*
 * Carries the temporary storage credentials and upload settings that OSSUploadRunable reads. The
 * key id, secret and security token build its credential provider, Endpoint selects the client
 * endpoint, host is used as the bucket in each put request, callbackurl becomes the callback URL
 * and tmp_dir prefixes every object name.
 */
package com.bz.moddownload.plugin.speedtool.oss;

import java.io.Serializable;

public class ALiYunTokenBean implements Serializable {
    private String AccessKeySecret;
    private String AccessKeyId;
    private String Expiration;
    private String SecurityToken;
    private String   host;
    private String callbackurl;
    private String Endpoint;
    private String tmp_dir;
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Prepended directly to object names with no separator added, so any separator must already be
     * part of the value.
     */
    public String getTmp_dir() {
        return tmp_dir;
    }

    public void setTmp_dir(String tmp_dir) {
        this.tmp_dir = tmp_dir;
    }

    public String getEndpoint() {
        return Endpoint;
    }

    public void setEndpoint(String endpoint) {
        Endpoint = endpoint;
    }

    public String getCallbackurl() {
        return callbackurl;
    }

    public void setCallbackurl(String callbackurl) {
        this.callbackurl = callbackurl;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getAccessKeySecret() {
        return AccessKeySecret;
    }

    public void setAccessKeySecret(String AccessKeySecret) {
        this.AccessKeySecret = AccessKeySecret;
    }

    public String getAccessKeyId() {
        return AccessKeyId;
    }

    public void setAccessKeyId(String AccessKeyId) {
        this.AccessKeyId = AccessKeyId;
    }

    public String getExpiration() {
        return Expiration;
    }

    public void setExpiration(String Expiration) {
        this.Expiration = Expiration;
    }

    public String getSecurityToken() {
        return SecurityToken;
    }

    public void setSecurityToken(String SecurityToken) {
        this.SecurityToken = SecurityToken;
    }


    /**
     * Covers only the key id, secret, expiration, security token and host; endpoint, callback URL,
     * temp dir and status are left out.
     */
    @Override
    public String toString() {
        return "AccessTokenBean{" +
                "AccessKeySecret='" + AccessKeySecret + '\'' +
                ", AccessKeyId='" + AccessKeyId + '\'' +
                ", Expiration='" + Expiration + '\'' +
                ", SecurityToken='" + SecurityToken + '\'' +
                ", host='" + host + '\'' +
                '}';
    }
}
