/*
 * Callback for the like request. On success it shows the like result; on an error, an exception or
 * no network it runs the parent handling, then posts a retry on the helper's link handler after
 * 1000 ms.
 */
package io.agora.openlive.activities;

import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.HashMap;

public class MatchRequestCallback extends RetrofitCallback<Object> {
    public final MatchUIHelper helper ;
    public final HashMap hashMap;
    public MatchRequestCallback(MatchUIHelper helper, HashMap hashMap){
        this.helper = helper ;
        this.hashMap = hashMap;
    }
    @Override
    public void onError(int code, String errmsg) {
        super.onError(code, errmsg);
        // Posting the retry to the link handler means the message-clearing done elsewhere on that
        // handler can cancel a pending retry.
        MatchUIHelper.getLinkHandler(helper).postDelayed(new RetryOnError(this), 1000);
    }

    @Override
    public void onException(Throwable throwable) {
        super.onException(throwable);
        MatchUIHelper.getLinkHandler(helper).postDelayed(new RetryOnException(this), 1000);
    }

    @Override
    public void onNoNetWork() {
        super.onNoNetWork();
        MatchUIHelper.getLinkHandler(helper).postDelayed(new RetryOnNoNetwork(this), 1000);
    }

    @Override
    public void onSuccess(Object data) {
         MatchUIHelper.showLikeSuccess(helper, hashMap);
    }
}
