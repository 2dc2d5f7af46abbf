/*
 * Uploads one local file to an S3 bucket with the AWS mobile TransferUtility, using the session
 * credentials, region, bucket and object key from the upload record's token. init builds the
 * client settings, then runs prepareTask and upload. upload resumes the transfer whose id was
 * saved for this task key, or starts a new one and saves its id. The shared listener reports
 * progress, success with the token's access URL, and failures as numeric codes with at most one
 * retry. pause and release detach the listener, and the stopped flag makes late callbacks do
 * nothing.
 */
package app.upload.s3;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.Protocol;
import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferType;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;

import app.oss.upload.CacheEntry;

import java.io.File;
import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.List;

public class S3UploadTask extends CacheEntry {

    private volatile TransferUtility transferUtility;
    private volatile TransferObserver observer;
    private ClientConfiguration clientConfig;
    private TransferListener transferListener = new TransferListener() {
        @Override
        public void onError(int id, Exception e) {
            handleError(id, e);
        }

        @Override
        public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
            // Percent done, truncated: 512 of 2048 bytes gives 25.
            int progress = (int) (bytesCurrent * 100.0 / bytesTotal);
            S3UploadTask.this.progress = progress;
            callback.onUploadProgress(taskKey, progress);
        }

        @Override
        public void onStateChanged(int id, TransferState state) {
            // Set by pause, so state changes that arrive after a pause are ignored.
            if (stopped) {
                return;
            }

            if (state == TransferState.COMPLETED) {
                statusDao.deleteStatus(taskKey);
                callback.onUploadSuccess(taskKey, uploadRecord.ossUploadToken.accessUrl);
            } else if (state == TransferState.CANCELED) {
                statusDao.deleteStatus(taskKey);
            }
        }
    };

    public S3UploadTask(String key) {
        super(key);
    }

    private void handleError(int id, Exception e) {
        if (stopped) {
            return;
        }

        long time = getTimeOffset(taskKey, 5);
        // The first matching test picks the code. An unavailable network wins over any exception
        // type, an "expired" message wins over the socket and IO types, and anything else stays
        // 5000.
        int errorCode = 5000;
        if (!isNetworkAvailable()) {
            errorCode = 5001;
        } else if (e.getMessage() != null && e.getMessage().toLowerCase().contains("expired")) {
            errorCode = 5008;
        } else if (e instanceof SocketException) {
            errorCode = 5004;
        } else if (e instanceof SocketTimeoutException) {
            errorCode = 5005;
        } else if (e instanceof IOException) {
            errorCode = 5002;
        }

        String eMsg = ((e != null && e.getMessage() != null) ? e.getMessage().toLowerCase() : "error");
        // For example, progress 40, offset 120 and the message "Read timed out" give
        // ":process:40:[timeoffset:120]:read timed out".
        eMsg = ":process:" + progress + ":[timeoffset:" + time + "]:" + eMsg;

        if (errorCode == 5001) {
            eMsg = "network is not available";
        }

        // Only one retry per task, because the retried flag blocks a second one; on this path the
        // saved status is not deleted.
        if (!retried && canRetry(eMsg)) {
            retried = true;
            this.retryCode = 5008;
            scheduleRetry(errorCode, eMsg);
            return;
        }

        // On final failure the status row is removed before the callback, and if this run followed
        // a retry, finishRetry gets the retry code and the final error code.
        statusDao.deleteStatus(taskKey);
        callback.onUploadFailed(taskKey, errorCode, eMsg);

        if (retried) {
            finishRetry(this.retryCode, errorCode);
        }
    }

    @Override
    public void init() {
        // The protocol follows the token's isUseHttps flag; connect and socket timeouts are 60
        // seconds, and the client itself retries a failed request up to twice.
        clientConfig = new ClientConfiguration()
                .withProtocol(uploadRecord.ossUploadToken.isUseHttps ? Protocol.HTTPS : Protocol.HTTP)
                .withConnectionTimeout(60 * 1000)
                .withMaxErrorRetry(2)
                .withSocketTimeout(60 * 1000);
        try {
            prepareTask(taskKey);
            upload();
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from prepareTask or upload is reported as failure 5009.
            callback.onUploadFailed(taskKey, 5009, "create upload failure");
        }
    }

    @Override
    public void checkTransfers() {
        // Passes the same 5 that upload gives the transfer-id helpers; the status is cleared only
        // when the utility exists and lists no upload transfers.
        statusDao.updateStatus(5);
        if (transferUtility != null) {
            List<TransferObserver> list = transferUtility.getTransfersWithType(TransferType.UPLOAD);
            if (list == null || list.size() == 0) {
                statusDao.clearStatus(5);
            }
        }
    }

    @Override
    public void release() {
        if (observer != null) {
            observer.cleanTransferListener();
            observer = null;
        }

        if (transferListener != null) {
            transferListener = null;
        }

        if (transferUtility != null) {
            transferUtility = null;
        }
    }

    @Override
    public void upload() {
        String objectKey = uploadRecord.ossUploadToken.filePath;
        BasicSessionCredentials credentials = new BasicSessionCredentials(uploadRecord.ossUploadToken.accessKey,
                uploadRecord.ossUploadToken.accessSecret, uploadRecord.ossUploadToken.securityToken);
        AmazonS3Client s3Client = new AmazonS3Client(credentials, clientConfig);
        try {
            // An unknown region name makes Regions.fromName throw, and the task then fails with
            // 5007 before any transfer is created.
            Region region = Region.getRegion(Regions.fromName(uploadRecord.ossUploadToken.region));
            s3Client.setRegion(region);
        } catch (Exception e) {
            callback.onUploadFailed(taskKey, 5007,
                    "regions fail" + ";;detail=" + e.getMessage());
            return;
        }

        transferUtility = TransferUtility.builder()
                .s3Client(s3Client)
                .context(context)
                .build();
        prepareDestination();

        File file = new File(uploadRecord.localFilePath);
        int transferId = getTransferId(taskKey, 5);
        // A saved id of 0 means there was no earlier transfer, and getTransferById may still
        // return null; both cases fall through to a fresh upload whose id is saved.
        if (transferId != 0) {
            observer = transferUtility.getTransferById(transferId);
        } else {
            observer = null;
        }

        if (observer == null) {
            observer = transferUtility.upload(uploadRecord.ossUploadToken.bucket, objectKey, file);
            saveTransferId(taskKey, observer.getId(), 5);
        } else {
            try {
                observer = transferUtility.resume(transferId);
            } catch (Exception e) {
                // When resuming throws, the old status is dropped and a new upload starts,
                // replacing the saved id.
                statusDao.deleteStatus(taskKey);
                //无法续传时重新上传
                observer = transferUtility.upload(uploadRecord.ossUploadToken.bucket, objectKey, file);
                saveTransferId(taskKey, observer.getId(), 5);
            }
        }

        observer.setTransferListener(transferListener);
    }

    @Override
    public void pause() {
        // Set before pausing so that callbacks arriving during or after the pause are ignored; if
        // no transfer was started, only the flag changes.
        stopped = true;
        if (transferUtility != null && observer != null) {
            transferUtility.pause(observer.getId());
            transferUtility = null;
            observer.cleanTransferListener();
            observer = null;
        }
    }

    @Override
    public String getTag() {
        return "AWSERROR";
    }
}
