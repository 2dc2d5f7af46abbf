/*
 * Reports upload progress as an int, success with local and server paths, or failure with HTTP
 * code and message.
 */
package app.core.upload;

public interface UploadListener {

    void progress(int value);

    void onUploadSuccess(String localPath, final String serverPath);

    void onUploadFailed(String localPath, int httpCode, String errMsg);

}
