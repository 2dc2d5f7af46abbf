/*
 * Callback contract for OSS uploads; progress reporting is optional through a no-op default.
 */
package com.obnotro.freecall.home.helper;

public interface PelvobexOssListener {
    void onUploadSuccess(String uniqueKey, String url);
    void onUploadFailed(String uniqueKey, int errorCode, String msg);
    default void onUploadProgress(String uniqueKey, int percent) {}
}
