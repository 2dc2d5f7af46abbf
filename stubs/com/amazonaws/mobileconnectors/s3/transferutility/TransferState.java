/* Stand-in for the AWS Android S3 SDK (S3 cannot be reached here): uploads are copied into a local folder (system property freecall.s3Dir). */
package com.amazonaws.mobileconnectors.s3.transferutility;

public enum TransferState {
    /**
     * Fewer states than the AWS SDK has.
     */
    WAITING, IN_PROGRESS, PAUSED, COMPLETED, CANCELED, FAILED
}
