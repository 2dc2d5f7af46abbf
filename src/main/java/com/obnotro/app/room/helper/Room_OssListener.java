package com.obnotro.app.room.helper;

/**
 * 负责的是通知返回的
 */
public interface Room_OssListener {
    //Description Upload successful
    void onUploadSuccess(String requestKey, String result);                //上传成功回调

    //Description Upload failed
    void onUploadFailed(String requestKey, int requestCode, String result);        //上传失败回调
}
