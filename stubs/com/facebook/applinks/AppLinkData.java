// Stand-in for Facebook app links (facebook-applinks isn't served): a deferred app link. The
// Facebook server that would hold one can't be reached here, so a fetch answers "none" (null)
// on a background thread, as the SDK does when there is no deferred link, unless a run or test
// has set the link an ad click would have left (setDeferredLink).
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;

public class AppLinkData {
    private static volatile Uri deferredLink;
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

    /** Set by a run or test only: the deferred link the next fetches answer (null: none). */
    public static void setDeferredLink(Uri target) {
        deferredLink = target;
    }

    public static void fetchDeferredAppLinkData(Context context, CompletionHandler completionHandler) {
        if (context == null || completionHandler == null) throw new IllegalArgumentException("context and completionHandler are required");
        Uri target = deferredLink;
        AppLinkData data = target == null ? null : new AppLinkData(target, target.getQueryParameter("ref"), null);
        Thread t = new Thread(() -> completionHandler.onDeferredAppLinkDataFetched(data), "fb-applink");
        t.setDaemon(true);
        t.start();
    }

    public Uri getTargetUri() { return targetUri; }

    public String getRef() { return ref; }

    public String getPromotionCode() { return promotionCode; }
}
