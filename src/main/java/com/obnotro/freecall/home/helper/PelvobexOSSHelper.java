/*
 * Uploads a local image or video for the current user to object storage in two asynchronous
 * stages. A public upload method builds a file name from the user id and the current time, then
 * asks for an upload token. The token request is signed, and on success the returned credentials
 * are wrapped into an upload token and passed, with the file, to the shared upload queue.
 * Progress, success and failure from the queue, and failure of the token request, are all passed
 * on to the caller's PelvobexOssListener.
 */
package com.obnotro.freecall.home.helper;

import app.oss.upload.OssCacheManager;
import app.oss.upload.UploadFileEntity;
import app.upload.callback.UploadCallback;

import com.dordeno.xiaoying.jni.XYSignJni;
import com.obnotro.freecall.common.user.AppInfo;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.util.LogUtil;
import com.obnotro.freecall.home.mine.data.PelvobexDateUOssTokenAo;
import com.obnotro.freecall.home.mine.data.PelvobexOssToken;
import com.obnotro.freecall.home.mine.data.UserProxy;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import app.context.AppContextHolder;

public class PelvobexOSSHelper {
    public static PelvobexOSSHelper ossHelper;
    /**
     * Signer created on first use in getSignOfRequest and reused by every later request.
     */
    private static XYSignJni sXYSignJni;
    public static String TAG = "PelvobexOSSHelper";
    /**
     * Lazily creates the single shared helper; locking on the class means concurrent first calls
     * get the same instance.
     */
    public static PelvobexOSSHelper getInstance() {
        synchronized (PelvobexOSSHelper.class) {
            if (ossHelper == null) {
                ossHelper = new PelvobexOSSHelper();
            }
            return ossHelper;
        }
    }

    /**
     * 获取ossToken
     */
    private void getOssToken(String productId, String filename, String filePath,PelvobexOssListener ossListener) {
        PelvobexDateUOssTokenAo pelvobexDateUOssTokenAo = new PelvobexDateUOssTokenAo();
        // The same timestamp goes into the signature and into the request body, so the value sent
        // is the value that was signed.
        String timestamp = String.valueOf(System.currentTimeMillis());
        String appkey = "YOUR_APP_KEY";
        String url = "api/rest/oss/base/upload";
        String sign = getSignOfRequest(appkey, url, timestamp);

        pelvobexDateUOssTokenAo.timestamp = timestamp;
        pelvobexDateUOssTokenAo.productId = productId;
        pelvobexDateUOssTokenAo.sign = sign;
        pelvobexDateUOssTokenAo.fileName = filename;
        // The private-storage flag is sent as the string "false".
        pelvobexDateUOssTokenAo.privatelyStore = String.valueOf(false);
        pelvobexDateUOssTokenAo.appKey = appkey;

        // Asynchronous: the upload itself starts only from onSuccess, after the token has arrived.
        UserProxy.getDateUOssToken(pelvobexDateUOssTokenAo, new RetrofitCallback<PelvobexOssToken>() {
            @Override
            public void onSuccess(PelvobexOssToken dto) {
                if (dto != null) {
                    UploadFileEntity.OssUploadToken token = new UploadFileEntity.OssUploadToken(
                            dto.ossType, dto.expirySeconds, dto.accessKey, dto.accessSecret, dto.securityToken,
                            dto.uploadHost, dto.filePath, dto.region, dto.bucket, dto.accessUrl);
                    uploadAvatar(token, filename, filePath, ossListener);
                }
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                if (ossListener != null) {
                    // No upload has started yet, so the failure is reported with an empty unique
                    // key.
                    ossListener.onUploadFailed("", code, msg);
                }
            }
        });
    }

    /**
     * 获取签名
     */
    private static String getSignOfRequest(String appkey, String url, String timeStamp) {
        // Prefixes the path with a slash before signing, e.g. "api/rest/oss/base/upload" becomes
        // "/api/rest/oss/base/upload".
        if (!url.startsWith("/")) {
            url = "/" + url;
        }
        if (sXYSignJni == null) {
            sXYSignJni = new XYSignJni();
        }
        // Signs as a POST request; the third argument is passed as null.
        return sXYSignJni.getReqSign(appkey, "POST", null, url, timeStamp);
    }

    /**
     * 上传文件
     */
    private void uploadAvatar(UploadFileEntity.OssUploadToken ossUploadToken, String filename, String filePath, PelvobexOssListener ossListener) {

        // Adapts the upload library's callback to the caller's listener: each event is passed on
        // when a listener was given, and is also logged.
        UploadCallback callback = new UploadCallback() {
            @Override
            public void onUploadFailed(String unique_key, int errno, String errormsg) {
                if (ossListener != null) {
                    ossListener.onUploadFailed(unique_key, errno, errormsg);
                }

                LogUtil.loge(TAG, "onUploadFailed   " + errormsg);
            }
            @Override
            public void onUploadProgress(String unique_key, int nPercent) {
                LogUtil.loge(TAG, "onUploadProgress   " + nPercent);
                if (ossListener != null) {
                    ossListener.onUploadProgress(unique_key, nPercent);
                }
            }

            @Override
            public void onUploadSuccess(String unique_key, final String url) {
                if (ossListener != null) {
                    ossListener.onUploadSuccess(unique_key, url);
                }
                LogUtil.loge(TAG, "success   " + url);
            }
        };
        UploadFileEntity.Builder builder = new UploadFileEntity.Builder();
        // The generated file name becomes the remote path and the callback is attached as the
        // credential. Adding the uploader to the cache manager queues it, so this method returns
        // before the upload finishes.
        UploadFileEntity mUploader = builder.setLocalFilePath(filePath)
                .setOssUploadPath(filename)
                .setOssUploadToken(ossUploadToken)
                .setCredential(callback)
                .build();
        OssCacheManager.getInstance().add(mUploader);
    }

    /**
     * 上传头像图片
     */
    public void upLoadImage(String filePath, PelvobexOssListener ossListener) {
        // Needs a logged-in user, because the stored user and its userInfo are dereferenced
        // without null checks.
        String userId = PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.userId;// userId
        long time = System.currentTimeMillis();
        // User id and millisecond time are joined with no separator, e.g. user "u7" at time 123
        // gives "headimg_u7123.jpg".
        String fileName = userId + time;
        String filename = "headimg_" + fileName + ".jpg";

        getOssToken(AppInfo.getOssProductId(), filename, filePath, ossListener);
    }

    /**
     * 上传视频
     */
    public void upLoadVideo(String filePath, PelvobexOssListener ossListener) {
        String userId = PelvobexUserModel.getUser(AppContextHolder.getContext()).userInfo.userId;// userId
        long time = System.currentTimeMillis();
        String fileName = userId + time;
        // Named like images but with the headvideo_ prefix and .mp4 suffix, and requested under
        // the video product id.
        String filename = "headvideo_" + fileName + ".mp4";

        getOssToken(AppInfo.getOssVideoId(), filename, filePath, ossListener);
    }
}
