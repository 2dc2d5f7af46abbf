/* Stand-in for the AWS Android S3 SDK (S3 cannot be reached here): uploads are copied into a local folder (system property freecall.s3Dir). */
package com.amazonaws.auth;

public class BasicSessionCredentials {
    public final String accessKey, secretKey, sessionToken;

    public BasicSessionCredentials(String accessKey, String secretKey, String sessionToken) {
        this.accessKey = accessKey;
        this.secretKey = secretKey;
        this.sessionToken = sessionToken;
    }
}
