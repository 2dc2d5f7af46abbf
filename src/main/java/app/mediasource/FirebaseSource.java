package app.mediasource;

import androidx.annotation.NonNull;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.dordeno.mobile.platform.mediasource._MediaSourceManager;
import com.obnotro.freecall.common.util.Logger;

public class FirebaseSource {
    /**
     * Once true, handleFirebaseIntent does nothing; it is set by a missing SDK in init or by
     * reportFallback, and never cleared here.
     */
    public static volatile boolean handled = false;
    public static volatile String referrer = null;
    public static volatile boolean started = false;

    public FirebaseSource() {

    }

    public static void init() {
        Logger.d(MediaSourceFacade.LOG_TAG, "_MediaSourceFirebase init");
        started = true;

        try {
            // A missing SDK makes this throw, and setting handled makes a later
            // handleFirebaseIntent return immediately.
            Logger.d("simple", "simple = " + FirebaseDynamicLinks.class.getSimpleName());
        } catch (Throwable e) {
            // detect not using firebase sdk
            handled = true;
        }
    }

    public static void triggerFallback() {
        reportFallback();
    }

    public static void handleDeepLink(final Uri deepLink) {
        parseDeepLink(deepLink);
    }

    public static void handleFirebaseIntent(Activity activity) {
        if(handled)
            return;
        
        try {
            // The class check is repeated because init may not have run; here a missing SDK also
            // reaches the manager through reportFallback.
            Logger.d("simple", "simple = " + FirebaseDynamicLinks.class.getSimpleName());
        } catch (Throwable e) {
            // detect not using firebase sdk
            reportFallback();
            return;
        }

        Logger.d(MediaSourceFacade.LOG_TAG, "_MediaSourceFirebase handleFirebaseIntent");
        try {
            FirebaseDynamicLinks.getInstance()
                    .getDynamicLink(activity.getIntent())
                    .addOnSuccessListener(activity, new OnSuccessListener<PendingDynamicLinkData>() {
                        @Override
                        public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                            Logger.d(MediaSourceFacade.LOG_TAG, "_MediaSourceFirebase processDynamicLink onSuccess");
                            Uri deepLink = null;
                            // A null result or a null link is reported as a failure with reason
                            // "null", yet the source is still finished below.
                            if (pendingDynamicLinkData != null) {
                                deepLink = pendingDynamicLinkData.getLink();
                                Logger.d(MediaSourceFacade.LOG_TAG, "_MediaSourceFirebase processDynamicLink deepLink : " + deepLink);
                            }

                            if (deepLink != null) {
                                _MediaSourceManager.getInstance().reportLinkInfo(new LinkReport(MediaSourceType.TYPE_FIREBASE, deepLink));
                                // Unlike the Facebook source, the referrer here is the whole link
                                // string, not only its query.
                                referrer = deepLink.toString();
                                _MediaSourceManager.getInstance().reportSourceResult(true, "firebase", referrer);
                            } else {
                                _MediaSourceManager.getInstance().reportSourceResult(false, "firebase", "null");
                            }

                            triggerFallback();

                            handleDeepLink(deepLink);
                        }
                    }).addOnFailureListener(activity, new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    _MediaSourceManager.getInstance().reportSourceResult(false, "firebase", "fail");
                    triggerFallback();
                }
            });

        } catch (Throwable e) {
            // detect not using firebase sdk
            reportFallback();
        }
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
            _MediaSourceManager.getInstance().reportTodoInfo(4, new TodoInfo(vcmid, ext, todocontent, "", "firebase", referrer));
        }
    }


    /**
     * Sets handled every time, but notifies the manager under "firebase" only while its
     * waitingForSources flag reads true.
     */
    private static void reportFallback() {
        handled = true;
        if (_MediaSourceManager.getInstance().waitingForSources.get())
            _MediaSourceManager.getInstance().onSourceFinished("firebase", referrer);
    }
}
