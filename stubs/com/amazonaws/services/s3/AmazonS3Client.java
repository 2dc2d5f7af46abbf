/* Stand-in for the AWS Android S3 SDK (S3 cannot be reached here): uploads are copied into a local folder (system property freecall.s3Dir). */
package com.amazonaws.services.s3;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.regions.Region;

public class AmazonS3Client {
    public final BasicSessionCredentials credentials;
    public final ClientConfiguration config;
    public Region region;

    public AmazonS3Client(BasicSessionCredentials credentials, ClientConfiguration config) {
        this.credentials = credentials;
        this.config = config;
    }

    public void setRegion(Region region) {
        this.region = region;
    }
}
