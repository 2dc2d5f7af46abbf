/*
 * Credentials and storage target returned by the token upload; fetchToken reads only accessKey,
 * accessSecret and securityToken.
 */
package com.synoza.tracking;

import java.io.Serializable;

public class SlsToken implements Serializable {
    public Long configId;
    public Long expirySeconds;
    public String accessKey;
    public String accessSecret;
    public String securityToken;
    public String bucket;
    public String region;
    public String uploadHost;
    public String accessUrl;
    public String ossType;
    public String domain;
    public String filePath;
}
