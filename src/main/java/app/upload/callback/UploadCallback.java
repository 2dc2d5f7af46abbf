/*
 * Listener keyed by file name, with hooks for success with a path, for progress, and for failure
 * with a code and message.
 */
package app.upload.callback;

public interface UploadCallback {
    void onUploadSuccess(String fileName, String filePath);
    void onUploadProgress(String fileName, int progress);
    void onUploadFailed(String fileName, int errorCode, String errorMsg);
}
