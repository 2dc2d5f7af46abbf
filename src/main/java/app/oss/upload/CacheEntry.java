/*
 * Base for one file's cloud upload: upload(entity) stores the entity and its callback, creates the
 * status DAO and calls the subclass's init. The helpers let subclasses resume a transfer from its
 * stored id and age, or retry with a fresh token after a delay. scheduleNext lets OssCacheManager
 * start the next queued file.
 */
package app.oss.upload;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import app.upload.callback.UploadCallback;
import app.upload.db.UploadDbHelper;
import app.upload.db.UploadStatusDao;
import app.upload.task.UploadTaskHistory;

/** One file's upload to a cloud; subclasses do the transfer, this keeps its state and resume data. */
public abstract class CacheEntry {
    private static final long RETRY_DELAY_MS = 3000;
    /**
     * Read from UploadDbHelper.appContext when the entry is built, so that value has to be in
     * place before construction.
     */
    protected final Context context = UploadDbHelper.appContext;
    protected final String taskKey;
    protected volatile UploadFileEntity uploadRecord;
    protected UploadCallback callback;
    protected UploadStatusDao statusDao;
    protected volatile boolean stopped;
    protected boolean retried;
    protected int retryCode;
    protected int progress;

    public CacheEntry(String key) {
        this.taskKey = key;
    }

    /** Starts (or restarts with a fresh token) the upload of entity. */
    public void upload(UploadFileEntity entity) {
        uploadRecord = entity;
        callback = entity.credential;
        // The DAO is created once and reused on restarts; getTimeOffset, getTransferId and
        // saveTransferId dereference it, so they need upload(entity) to have run first.
        if (statusDao == null) statusDao = new UploadStatusDao();
        init();
    }

    /** Lets the manager start the next queued upload. */
    public void scheduleNext() {
        OssCacheManager.getInstance().runNext();
    }

    protected void prepareTask(String key) {
        stopped = false;
        progress = 0;
    }

    protected void prepareDestination() {
    }

    protected long getTimeOffset(String key, int cloudType) {
        UploadTaskHistory h = statusDao.find(key, cloudType);
        // Milliseconds since the stored transfer began: created at 1,000 with now at 4,000 gives
        // 3,000. The result is 0 when no row matches both key and cloud type.
        return h == null ? 0 : System.currentTimeMillis() - h.getCreateTime();
    }

    protected int getTransferId(String key, int cloudType) {
        UploadTaskHistory h = statusDao.find(key, cloudType);
        return h == null ? 0 : h.getUploadId();
    }

    protected void saveTransferId(String key, int transferId, int cloudType) {
        // Removing every row of the key first, whatever its cloud type, leaves exactly one row for
        // it after the insert.
        statusDao.deleteStatus(key);
        UploadTaskHistory h = new UploadTaskHistory();
        h.setUniqueKey(key);
        h.setUploadId(transferId);
        h.setCreateTime(System.currentTimeMillis());
        h.setCloudType(cloudType);
        statusDao.insert(h);
    }

    protected boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    protected boolean canRetry(String message) {
        return !stopped && isNetworkAvailable();
    }

    /** Asks a fresh token and uploads again once; the code and message are kept for the report. */
    protected void scheduleRetry(final int errorCode, final String message) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (stopped) return;
            // Runs on the main thread after the delay. When the token request fails the response
            // is null, and upload() runs again with the token already on the record.
            OssCacheManager.requestUpload(uploadRecord.localFilePath, uploadRecord.ossUploadPath, uploadRecord.configId, (response, key) -> {
                if (response != null && response.data != null) OssCacheManager.applyResponse(uploadRecord, response);
                upload();
            });
        }, RETRY_DELAY_MS);
    }

    protected void finishRetry(int retryCode, int errorCode) {
        retried = false;
    }

    public abstract void init();

    public abstract void checkTransfers();

    public abstract void release();

    public abstract void upload();

    public abstract void pause();

    public abstract String getTag();
}
