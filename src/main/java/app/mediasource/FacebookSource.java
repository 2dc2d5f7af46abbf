package app.mediasource;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.applinks.AppLinkData;
import com.dordeno.mobile.platform.mediasource._MediaSourceManager;
import com.obnotro.freecall.common.util.Logger;

public class FacebookSource {
    /**
     * Set once this source has finished, with or without a result; nothing here sets it back to
     * false.
     */
    public static volatile boolean handled = false;
    public static volatile String referrer = null;
    public static volatile boolean started = false;

    public FacebookSource() {

    }

    public static void init(final Context context) {
        started = true;
        Logger.d(MediaSourceFacade.LOG_TAG, "_MediaSourceFaceBook init");

        try {
            // Touching the class literal throws NoClassDefFoundError when the Facebook SDK is
            // absent at runtime, and the catch then marks the source handled and returns without
            // fetching.
            Logger.d("simple", "simple = " + AppLinkData.class.getSimpleName());
        } catch (Throwable e) {
            // detect not using facebook sdk
            handled = true;
            return;
        }

        try{
            AppLinkData.fetchDeferredAppLinkData(context, new AppLinkData.CompletionHandler() {
                @Override
                public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                    Logger.d(MediaSourceFacade.LOG_TAG, "" + Thread.currentThread().getName());
                    // A null result is reported as a failure but still goes through
                    // triggerFallback, so the source is marked handled.
                    if (appLinkData == null) {
                        Logger.d(MediaSourceFacade.LOG_TAG, "MediaSourceFaceBook onDeferredAppLinkDataFetched appLinkData null");
                        _MediaSourceManager.getInstance().reportSourceResult(false, "FB", "data null");
                        triggerFallback();
                        return;
                    }

                    Uri uri = appLinkData.getTargetUri();
                    referrer = (uri == null ? null : uri.getEncodedQuery());
                    if (referrer != null) {
                        _MediaSourceManager.getInstance().reportSourceResult(true, "FB", referrer);
                    } else {
                        _MediaSourceManager.getInstance().reportSourceResult(false, "FB", "no ref");
                    }
                    if (uri != null)
                        _MediaSourceManager.getInstance().reportLinkInfo(new LinkReport(MediaSourceType.TYPE_FACEBOOK, uri));

                    triggerFallback();
                    handleDeepLink(uri);

                    Logger.d(MediaSourceFacade.LOG_TAG, "MediaSourceFaceBook onDeferredAppLinkDataFetched getPromotionCode=" + appLinkData.getPromotionCode());
                    final String targetUrl = uri != null ? uri.toString() : null;
                    Logger.d(MediaSourceFacade.LOG_TAG, "MediaSourceFaceBook onDeferredAppLinkDataFetched getRef=" + appLinkData.getRef());
                    Logger.d(MediaSourceFacade.LOG_TAG, "MediaSourceFaceBook onDeferredAppLinkDataFetched getTargetUri=" + targetUrl);
                    Logger.d(MediaSourceFacade.LOG_TAG, "MediaSourceFaceBook onDeferredAppLinkDataFetched REF=" + referrer);
                }
            });
        }catch (Throwable throwable){
            // A failure while registering the fetch also counts as this source being finished.
            reportFallback();
        }
    }

    public static void triggerFallback() {
        reportFallback();
    }

    public static void handleDeepLink(final Uri uri) {
        parseDeepLink(uri);
    }

    private static void parseDeepLink(Uri uri) {
        if (uri == null)
            return;
        if (TextUtils.isEmpty(uri.getPath()))
            return;

        String ext = "";
        String todocontent = "";
        if (uri.getPath().contains("todocode")) {
            ext = uri.getQueryParameter("todocode");
            if (TextUtils.isEmpty(ext))
                ext = uri.getLastPathSegment();
            todocontent = uri.getQueryParameter("todoContent");
        }
        String vcmid = uri.getQueryParameter("vcmid");

        if (!TextUtils.isEmpty(vcmid) || !TextUtils.isEmpty(ext)) {
            _MediaSourceManager.getInstance().reportTodoInfo(3, new TodoInfo(vcmid, ext, todocontent, "", "FB", referrer));
        }
    }

    /**
     * Sets handled every time, but notifies the manager under "facebook" only while its
     * waitingForSources flag reads true, passing whatever referrer is set by then.
     */
    private static void reportFallback() {
        handled = true;
        if (_MediaSourceManager.getInstance().waitingForSources.get())
            _MediaSourceManager.getInstance().onSourceFinished("facebook", referrer);
    }
}
