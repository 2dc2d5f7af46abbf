/*
 * Serializable holder for the OSS credentials and upload settings returned by getOssToken and
 * getDateUOssToken. All fields are public with no defaults, so any that the response omits stay
 * null.
 */
package com.obnotro.app.room.mine.data;

import java.io.Serializable;

/**
 * 获取到的 OSS token
 */
public class Room_AppOssToken implements Serializable {
    public String accessKey;
    public String accessSecret;
    public String securityToken;
    public String bucket;
    public String accessUrl;
    public String domain;
    public String uploadHost;
    public Long expirySeconds;
    public String filePath;
    public String region;
    public String ossType;
    public Long configId;
}
