/* Stand-in for the AWS Android S3 SDK (S3 cannot be reached here): uploads are copied into a local folder (system property freecall.s3Dir). */
package com.amazonaws.mobileconnectors.s3.transferutility;

import java.io.File;

public class TransferObserver {
    final int id;
    final String bucket, key;
    final File file;
    volatile TransferState state = TransferState.WAITING;
    volatile TransferListener listener;

    TransferObserver(int id, String bucket, String key, File file) {
        this.id = id;
        this.bucket = bucket;
        this.key = key;
        this.file = file;
    }

    public int getId() { return id; }
    public TransferState getState() { return state; }
    public void setTransferListener(TransferListener l) { listener = l; }
    public void cleanTransferListener() { listener = null; }
}
