/*
 * Single-method callback that receives a feature id and a map of string keys to URL strings.
 */
package app.upload.callback;

import java.util.HashMap;

//上传结果回调
public interface UploadResultCallback {
    void onResult(String featureId, HashMap<String, String> urlMap);
}
