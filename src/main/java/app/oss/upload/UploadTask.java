/*
 * Runnable unit of work for the upload queue, in one of two modes. A cancel task only releases the
 * cache entry for its file path. An upload task first checks the token expiry; when it is near, it
 * requests a new token, waits on a lock condition up to 3 seconds for the callback to apply it,
 * then passes the entity to the listener and asks it to schedule the next task. The finished flag
 * lets a late callback be ignored once the wait is over.
 */
package app.oss.upload;

import android.text.TextUtils;

import app.upload.callback.OssUploadCallback;

import com.dordeno.mobile.platform.oss.model.OSSUploadResponse;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class UploadTask implements Runnable, Comparable<UploadTask> {
    private static final int STATE_UPLOAD = 0;
    private static final int STATE_CANCEL = 1;
    /**
     * Starts true; set to false once the wait ends by signal, timeout or error, after which the
     * response callback does nothing.
     */
    private AtomicBoolean finished = new AtomicBoolean(true);
    private final ReentrantLock lock = new ReentrantLock();
    private final Condition condition;
    private volatile UploadFileEntity entity;
    private CacheEntry listener;
    /**
     * Fixed at construction: STATE_CANCEL with only a path, STATE_UPLOAD with an entity and
     * listener.
     */
    private int state;
    public String localFilePath;

    public UploadTask(String localFilePath) {
        this.condition = lock.newCondition();
        this.localFilePath = localFilePath;
        this.state = STATE_CANCEL;
    }

    public UploadTask(String localFilePath, UploadFileEntity entity, CacheEntry listener) {
        this.condition = lock.newCondition();
        this.localFilePath = localFilePath;
        this.state = STATE_UPLOAD;
        this.entity = entity;
        this.listener = listener;
    }

    @Override
    public final int compareTo(UploadTask other) {
        if (other == null) {
            return -1;
        } else {
            return this.state > other.state ? -1 : (this.state < other.state ? 1 : 0);
        }
    }

    @Override
    public void run() {
        if (this.state == STATE_CANCEL) {
            OssCacheManager.getInstance().releaseEntry(this.localFilePath);
        } else {
            // token expired: refresh it and wait up to 3 seconds for the answer
            if (this.entity.ossUploadToken.expirySeconds <= System.currentTimeMillis() + 300000L) {
                try {
                    lock.lockInterruptibly();
                    OssCacheManager.requestUpload(this.entity.localFilePath, this.entity.ossUploadPath, this.entity.configId, new OssUploadCallback() {
                        @Override
                        public void onResponse(OSSUploadResponse response, String msg) {
                            if (finished.get()) {
                                // A response is applied only if it carries a non-empty accessUrl
                                // equal to the current token's accessUrl; otherwise the old token
                                // is kept but the waiter is still woken.
                                if (response != null && response.data != null && !TextUtils.isEmpty(response.data.accessUrl)) {
                                    if (!TextUtils.isEmpty(entity.ossUploadToken.accessUrl) && response.data.accessUrl.equals(entity.ossUploadToken.accessUrl)) {
                                        OssCacheManager.applyResponse(entity, response);
                                    }
                                }
                                try {
                                    lock.lock();
                                    // Wakes the await below early so the upload does not wait out
                                    // the full timeout.
                                    condition.signal();
                                } finally {
                                    lock.unlock();
                                }
                            }
                        }
                    });
                    // The lock must be held here; await releases it while waiting, which lets the
                    // callback take it and signal.
                    condition.await(3000L, TimeUnit.MILLISECONDS);
                    finished.set(false);
                } catch (Exception e) {
                    finished.set(false);
                } finally {
                    lock.unlock();
                }
            }

            // Runs whether the refresh succeeded, timed out or failed, so the upload may proceed
            // with the old token.
            this.listener.upload(entity);
            // Called after each upload so the listener can start the next queued task.
            this.listener.scheduleNext();
        }

    }
}
