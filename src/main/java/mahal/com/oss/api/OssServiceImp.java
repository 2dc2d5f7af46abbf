/*
 * Adapts IOssService uploads to PelvobexOSSHelper. It wraps the caller's UploadListener so results
 * are reported with the local file path instead of the helper's unique key.
 */
package mahal.com.oss.api;

import com.obnotro.freecall.home.helper.PelvobexOSSHelper;
import com.obnotro.freecall.home.helper.PelvobexOssListener;
import com.obnotro.service.oss.IOssService;

import app.core.upload.UploadListener;

/** IOssService over the app's OSS helper (token from the server, then the upload). */
public class OssServiceImp implements IOssService {
    @Override
    public void upLoadVideo(String filePath, UploadListener callBack) {
        PelvobexOSSHelper.getInstance().upLoadVideo(filePath, listener(filePath, callBack));
    }

    @Override
    public void upLoadImage(String filePath, UploadListener callBack) {
        PelvobexOSSHelper.getInstance().upLoadImage(filePath, listener(filePath, callBack));
    }

    /**
     * Captures filePath so that success and failure can report it. With a null callBack every
     * event is ignored, but the upload still runs.
     */
    private static PelvobexOssListener listener(final String filePath, final UploadListener callBack) {
        return new PelvobexOssListener() {
            @Override
            public void onUploadSuccess(String uniqueKey, String url) {
                if (callBack != null) {
                    // The uploaded URL comes after the local path in the callback.
                    callBack.onUploadSuccess(filePath, url);
                }
            }

            @Override
            public void onUploadProgress(String uniqueKey, int percent) {
                if (callBack != null) callBack.progress(percent);
            }

            @Override
            public void onUploadFailed(String uniqueKey, int errorCode, String msg) {
                if (callBack != null) callBack.onUploadFailed(filePath, errorCode, msg);
            }
        };
    }
}
