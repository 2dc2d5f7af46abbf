/*
 * Queues file uploads and runs them one at a time. add validates the entity, registers an
 * S3UploadTask entry under its local path and queues it. runNext moves one task from the priority
 * queue onto a single background thread, and entries call it back through scheduleNext.
 * requestUpload fetches a fresh token that applyResponse copies onto the entity.
 */
package app.oss.upload;

import android.text.TextUtils;

import com.dordeno.mobile.component.oss.UploadBlockQueue;
import com.dordeno.mobile.platform.oss.model.OSSUploadResponse;
import com.lorlavia.mobile.common.service.RetrofitCallback;
import com.synoza.tracking.SlsToken;
import com.synoza.tracking.SlsTokenAo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.context.AppContextHolder;
import app.upload.callback.OssUploadCallback;
import app.upload.db.UploadDbHelper;
import app.upload.s3.S3UploadTask;
import lib.tracking.SlsTokenProvider;
import lib.tracking.SlsUploader;

/** Runs uploads one at a time from a priority queue; keeps the entry of each file being sent. */
public class OssCacheManager {
    private static final OssCacheManager INSTANCE = new OssCacheManager();
    /**
     * Entries are keyed by local file path; releaseEntry takes them out, and a new add for the
     * same path replaces the map's entry.
     */
    private final Map<String, CacheEntry> entries = new ConcurrentHashMap<>();
    private final UploadBlockQueue queue = new UploadBlockQueue();
    /**
     * One thread, so tasks never run concurrently even when runNext is called while one is still
     * running.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static OssCacheManager getInstance() {
        return INSTANCE;
    }

    /** Queues the upload of entity; the result goes to entity.credential. */
    public void add(UploadFileEntity entity) {
        // The upload status rows live in the app's upload database; it is opened on the app context.
        UploadDbHelper.init(AppContextHolder.getContext());
        int valid = entity.checkValid();
        // An invalid file never reaches the queue. The failure goes straight to the callback with
        // checkValid's code, and nothing is reported if there is no callback.
        if (valid != UploadErrorCodes.SUCCESS) {
            if (entity.credential != null) entity.credential.onUploadFailed(entity.localFilePath, valid, "invalid file");
            return;
        }
        // The upload status table lives in this database; its helper opens only once it has a context.
        UploadDbHelper.init(AppContextHolder.getContext());
        CacheEntry entry = new S3UploadTask(entity.localFilePath);
        entries.put(entity.localFilePath, entry);
        queue.offer(new UploadTask(entity.localFilePath, entity, entry));
        runNext();
    }

    /** Cancels the upload of a file. */
    public void cancel(String localFilePath) {
        // Queued tasks for the path are dropped first; then a task built from the path alone is
        // queued and started like any other.
        queue.removeByUniqueKey(localFilePath);
        queue.offer(new UploadTask(localFilePath));
        runNext();
    }

    public void runNext() {
        // Each call starts at most one task; with an empty queue it does nothing.
        UploadTask next = queue.poll();
        if (next != null) executor.execute(next);
    }

    public void releaseEntry(String key) {
        CacheEntry entry = entries.remove(key);
        if (entry != null) {
            entry.pause();
            entry.release();
        }
    }

    /** Asks the server for a fresh upload token for the file. */
    public static void requestUpload(final String localFilePath, String ossUploadPath, long configId, final OssUploadCallback callback) {
        SlsTokenAo ao = new SlsTokenProvider().createToken();
        // A null or empty upload path keeps the file name that createToken set.
        if (!TextUtils.isEmpty(ossUploadPath)) ao.fileName = ossUploadPath;
        SlsUploader.uploadToken(ao, new RetrofitCallback<SlsToken>() {
            @Override
            public void onSuccess(SlsToken t) {
                OSSUploadResponse r = new OSSUploadResponse();
                // A null token still yields a response, but with null data; scheduleRetry checks
                // response.data before applying it.
                if (t != null) {
                    r.data = new OSSUploadResponse.Data();
                    r.data.ossType = t.ossType;
                    r.data.expirySeconds = t.expirySeconds == null ? 0 : t.expirySeconds;
                    r.data.accessKey = t.accessKey;
                    r.data.accessSecret = t.accessSecret;
                    r.data.securityToken = t.securityToken;
                    r.data.uploadHost = t.uploadHost;
                    r.data.filePath = t.filePath;
                    r.data.region = t.region;
                    r.data.bucket = t.bucket;
                    r.data.accessUrl = t.accessUrl;
                }
                callback.onResponse(r, localFilePath);
            }

            @Override
            public void onError(int code, String msg) {
                // All three failure paths report a null response, so the callback hears once from
                // each outcome.
                callback.onResponse(null, localFilePath);
            }

            @Override
            public void onException(Throwable e) {
                callback.onResponse(null, localFilePath);
            }

            @Override
            public void onNoNetWork() {
                callback.onResponse(null, localFilePath);
            }
        });
    }

    public static void applyResponse(UploadFileEntity entity, OSSUploadResponse response) {
        // response.data must be non-null; the entity's token is replaced with a new one built from
        // its fields.
        OSSUploadResponse.Data d = response.data;
        entity.ossUploadToken = new UploadFileEntity.OssUploadToken(d.ossType, d.expirySeconds, d.accessKey, d.accessSecret,
                d.securityToken, d.uploadHost, d.filePath, d.region, d.bucket, d.accessUrl);
    }
}
