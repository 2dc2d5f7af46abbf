/*
 * Signs requests and fetches upload credentials. sign adds a leading slash to the path if needed,
 * then signs it as a POST using one signer created on first use and shared by all later calls.
 * fetchToken sends the TokenSource's token through SlsUploader.uploadToken. It reports onSuccess
 * with the access key, secret and security token when the response is not null. A null response,
 * an error code, an exception or no network each end in onFailed.
 */
package com.synoza.tracking;

import lib.tracking.TokenCallback;
import lib.tracking.TokenSource;
import lib.tracking.SlsUploader;

import com.lorlavia.sign.LorlaViaSign;
import com.lorlavia.mobile.common.service.RetrofitCallback;

public class SlsHelper {

    private static LorlaViaSign signer;

    public static String sign(String appKey, String path, String timeStamp) {
        // For example, "upload" becomes "/upload" and "/upload" stays as it is; a null path throws
        // NullPointerException.
        String urlPath = path.startsWith("/") ? path : "/" + path;
        if (signer == null) {
            signer = new LorlaViaSign();
        }
        return signer.getReqSign(appKey, "POST", null, urlPath, timeStamp);
    }

    public static synchronized void fetchToken(final TokenCallback slsListener, TokenSource trackingInitInterface) {
        SlsUploader.uploadToken(trackingInitInterface.createToken(), new RetrofitCallback<SlsToken>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                super.onError(errorCode, errorMessage);
                slsListener.onFailed();
            }

            @Override
            public void onSuccess(SlsToken response) {
                if (response != null) {
                    slsListener.onSuccess(response.accessKey, response.accessSecret, response.securityToken);
                } else {
                    slsListener.onFailed();
                }
            }

            @Override
            public void onException(Throwable e) {
                super.onException(e);
                slsListener.onFailed();
            }

            @Override
            public void onNoNetWork() {
                super.onNoNetWork();
                slsListener.onFailed();
            }
        });
    }


}
