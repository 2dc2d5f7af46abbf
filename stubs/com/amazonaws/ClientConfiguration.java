/* Stand-in for the AWS Android S3 SDK (S3 cannot be reached here): uploads are copied into a local folder (system property freecall.s3Dir). */
package com.amazonaws;

public class ClientConfiguration {
    public Protocol protocol = Protocol.HTTPS;
    public int connectionTimeout, maxErrorRetry, socketTimeout;

    public ClientConfiguration withProtocol(Protocol p) { protocol = p; return this; }
    public ClientConfiguration withConnectionTimeout(int ms) { connectionTimeout = ms; return this; }
    public ClientConfiguration withMaxErrorRetry(int n) { maxErrorRetry = n; return this; }
    public ClientConfiguration withSocketTimeout(int ms) { socketTimeout = ms; return this; }
}
