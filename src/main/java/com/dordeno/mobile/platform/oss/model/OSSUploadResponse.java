/*
 * Holds the data block of an upload-token answer: the storage type, credentials with their
 * lifetime in seconds, and where and under what path a file goes and can be reached.
 */
package com.dordeno.mobile.platform.oss.model;

/** Answer of an upload-token request. */
public class OSSUploadResponse {
    public Data data;

    public static class Data {
        public String ossType;
        public long expirySeconds;
        public String accessKey;
        public String accessSecret;
        public String securityToken;
        public String uploadHost;
        public String filePath;
        public String region;
        public String bucket;
        public String accessUrl;
    }
}
