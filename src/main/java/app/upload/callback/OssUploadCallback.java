/*
 * Callback that receives an OSSUploadResponse along with the task key it belongs to.
 */
package app.upload.callback;

import com.dordeno.mobile.platform.oss.model.OSSUploadResponse;

public interface OssUploadCallback {
    void onResponse(OSSUploadResponse response,String taskKey);

}
