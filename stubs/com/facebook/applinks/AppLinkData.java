// Stand-in for Facebook app links (facebook-applinks isn't served): a deferred app link. The
// Facebook server that would hold one can't be reached here, so a fetch answers "none" (null)
// on a background thread, as the SDK does when there is no deferred link.
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;

public class AppLinkData {
    private final Uri targetUri;
    private final String ref, promotionCode;

    private AppLinkData(Uri targetUri, String ref, String promotionCode) {
        this.targetUri = targetUri;
        this.ref = ref;
        this.promotionCode = promotionCode;
    }

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    public static void fetchDeferredAppLinkData(Context context, CompletionHandler completionHandler) {
        if (context == null || completionHandler == null) throw new IllegalArgumentException("context and completionHandler are required");
        Thread t = new Thread(() -> completionHandler.onDeferredAppLinkDataFetched(null), "fb-applink");
        t.setDaemon(true);
        t.start();
    }

    public Uri getTargetUri() { return targetUri; }

    public String getRef() { return ref; }

    public String getPromotionCode() { return promotionCode; }
}
