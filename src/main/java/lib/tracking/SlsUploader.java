/*
 * Requests an SLS token: the token parameters are wrapped in a BusinessAo, posted through the
 * SlsUploadApi instance from ServiceCache, and the call is subscribed so its reply reaches the
 * given RetrofitCallback.
 */
package lib.tracking;

import app.net.CallProxy;
import app.net.ServiceCache;

import com.synoza.tracking.SlsToken;
import com.synoza.tracking.SlsTokenAo;
import com.obnotro.freecall.common.user.BusinessAo;
import com.lorlavia.mobile.common.service.RetrofitCallback;

/**
 * 请求SLS token
 */

public class SlsUploader extends CallProxy {
    public static final String TAG = "i";

    public static void uploadToken(SlsTokenAo ossTokenAo, final RetrofitCallback<SlsToken> callback) {
        BusinessAo<SlsTokenAo> businessAo = new BusinessAo<>();
        businessAo.business = ossTokenAo;
        CallProxy.Builder.of(getUploadApi().postToken(businessAo), callback).subscribe();
    }

    private static SlsUploadApi getUploadApi() {
        return ServiceCache.getDefaultService(SlsUploadApi.class);
    }
}
