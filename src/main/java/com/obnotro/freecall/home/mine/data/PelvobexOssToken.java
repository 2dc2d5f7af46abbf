/*
 * Upload credentials and location returned by both getOssToken and getDateUOssToken: keys, token,
 * host, domain, bucket, path, region and an expiry in seconds.
 */
package com.obnotro.freecall.home.mine.data;

import java.io.Serializable;

public class PelvobexOssToken implements Serializable {

    public String filePath;
    public String securityToken;
    public String accessKey;
    public String accessSecret;
    public String uploadHost;
    public String domain;
    public String bucket;
    /**
     * Boxed Long, so it stays null when the response omits it; the same holds for expirySeconds.
     */
    public Long configId;

    public Long expirySeconds;
    public String ossType;
    public String accessUrl;
    public String region;
}
