/*
 * Describes one file upload: the local path, the target storage path, a config id, the credentials
 * used for the upload, and a callback. Instances are made only through Builder, whose build()
 * copies its fields into a new entity via static getters. checkValid reports FILE_NOT_EXIST when
 * the local file is missing, and the nested OssUploadToken holds the storage host, bucket, region,
 * keys and expiry that UploadTask may replace before uploading.
 */
package app.oss.upload;

import app.upload.callback.UploadCallback;
import app.util.file.FileUtils2;

public class UploadFileEntity {

    /**
     * Provider name constants for storage backends; nothing in this class reads them.
     */
    public static final String PROVIDER_ALI = "ali";
    public static final String PROVIDER_AWS = "aws";
    /**
     * 本地待上传文件
     */
    public String localFilePath;
    /**
     * 文件的OSS路径
     */
    public String ossUploadPath;
    /**
     * Sent with the local and storage paths when UploadTask requests a fresh token.
     */
    public long configId;
    /**
     * oss token信息
     */
    public volatile OssUploadToken ossUploadToken;

    /**
     * Stored as given by Builder.setCredential; this class never calls it.
     */
    public UploadCallback credential;


    /**
     * An exception thrown during the existence check is printed and the method still returns
     * SUCCESS, so only a check that completes and finds no file yields FILE_NOT_EXIST.
     */
    public int checkValid() {
        try {
            if (!FileUtils2.isExistingFile(localFilePath)) {
                return UploadErrorCodes.FILE_NOT_EXIST;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return UploadErrorCodes.SUCCESS;
    }

    @Override
    public String toString() {
        // The storage path and the callback are not part of this text.
        return "UploadFileEntity{" +
                "localFilePath='" + localFilePath + '\'' +
                ", configId=" + configId +
                ", ossUploadToken=" + ossUploadToken +
                '}';
    }

    /**
     * Mutable holder for upload credentials and destination; all fields are public and can be
     * overwritten after construction.
     */
    public static class OssUploadToken {
        public String ossType;
        /**
         * UploadTask compares this value with System.currentTimeMillis() plus 300000 ms to decide
         * whether to request a new token.
         */
        public long expirySeconds;
        public String accessKey;
        public String accessSecret;
        public String securityToken;
        public String uploadHost;
        public String filePath;
        public String region;
        public String bucket;
        public String accessUrl;

        /**
         * Not set by the constructor, so every token starts with HTTPS enabled until a caller
         * changes it.
         */
        public boolean isUseHttps = true;

        /**
         * Assigns the ten arguments one for one; argument order must match the field list exactly,
         * since most are Strings and a swap would still compile.
         */
        public OssUploadToken(String ossType, long expirySeconds, String accessKey, String accessSecret, String securityToken, String uploadHost, String filePath, String region, String bucket, String accessUrl) {
            this.ossType = ossType;
            this.expirySeconds = expirySeconds;
            this.accessKey = accessKey;
            this.accessSecret = accessSecret;
            this.securityToken = securityToken;
            this.uploadHost = uploadHost;
            this.filePath = filePath;
            this.region = region;
            this.bucket = bucket;
            this.accessUrl = accessUrl;
        }

        @Override
        public String toString() {
            return "OSSUploadToken{" +
                    "ossType='" + ossType + '\'' +
                    ", expirySeconds=" + expirySeconds +
                    ", accessKey='" + accessKey + '\'' +
                    ", accessSecret='" + accessSecret + '\'' +
                    ", securityToken='" + securityToken + '\'' +
                    ", uploadHost='" + uploadHost + '\'' +
                    ", filePath='" + filePath + '\'' +
                    ", region='" + region + '\'' +
                    ", bucket='" + bucket + '\'' +
                    ", accessUrl='" + accessUrl + '\'' +
                    ", isUseHttps=" + isUseHttps +
                    '}';
        }
    }

    /**
     * Private, so Builder.build() is the only way to create an entity; fields never set on the
     * builder stay null, and configId stays 0.
     */
    private UploadFileEntity(Builder builder) {
        localFilePath = Builder.getLocalFilePath(builder);
        ossUploadPath = Builder.getOssUploadPath(builder);
        configId = Builder.getConfigId(builder);
        ossUploadToken = Builder.getOssUploadToken(builder);
        credential = Builder.getCredential(builder);
    }


    /**
     * Fluent setters return the same builder, so calls can be chained before build().
     */
    public static final class Builder {
        private String localFilePath;
        private String ossUploadPath;
        private long configId;
        private OssUploadToken ossUploadToken;
        private UploadCallback credential;

        public Builder() {
        }

        /**
         * These static getters take the builder as an argument so the entity constructor can read
         * the builder's private fields.
         */
        public static String getLocalFilePath(Builder builder) {
            return builder.localFilePath;
        }

        public static String getOssUploadPath(Builder builder) {
            return builder.ossUploadPath;
        }

        public static long getConfigId(Builder builder) {
            return builder.configId;
        }

        public static OssUploadToken getOssUploadToken(Builder builder) {
            return builder.ossUploadToken;
        }

        public static UploadCallback getCredential(Builder builder) {
            return builder.credential;
        }

        public Builder setLocalFilePath(String localFilePath) {
            this.localFilePath = localFilePath;
            return this;
        }

        public Builder setOssUploadPath(String ossUploadPath) {
            this.ossUploadPath = ossUploadPath;
            return this;
        }

        public Builder setConfigId(long configId) {
            this.configId = configId;
            return this;
        }

        public Builder setOssUploadToken(OssUploadToken ossUploadToken) {
            this.ossUploadToken = ossUploadToken;
            return this;
        }

        public Builder setCredential(UploadCallback credential) {
            this.credential = credential;
            return this;
        }

        /**
         * Each call makes a new entity, but all entities from one builder share the same token and
         * callback objects, so a token refresh on one is visible in the others.
         */
        public UploadFileEntity build() {
            return new UploadFileEntity(this);
        }
    }


}
