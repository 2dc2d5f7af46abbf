/*
 * One shared instance. uploadFile hands each file to a new OssServiceImp, and results reach the
 * listener with the original file path.
 */
package mahal.com.oss;

import app.core.upload.UploadListener;
import mahal.com.oss.api.OssServiceImp;

/** Uploads a local image through the app's OSS service; written from its callers. */
public class OSSHelper {
    private static final OSSHelper INSTANCE = new OSSHelper();

    public static OSSHelper getInstance() {
        return INSTANCE;
    }

    public void uploadFile(String filePath, UploadListener listener) {
        new OssServiceImp().upLoadImage(filePath, listener);
    }
}
