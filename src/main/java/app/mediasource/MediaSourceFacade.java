/*
 * Static entry point that forwards setup, tracking and channel and campaign calls to the
 * _MediaSourceManager singleton, and exposes the started flags of the Facebook and Firebase
 * sources. It also starts or restarts a Branch session directly and routes the Firebase intent
 * check to FirebaseSource.
 */
package app.mediasource;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dordeno.mobile.platform.mediasource._MediaSourceManager;
import com.obnotro.freecall.common.util.Logger;

import io.branch.referral.Branch;

public class MediaSourceFacade {
    /**
     * Tag shared by the source classes for their debug logs.
     */
    public static final String LOG_TAG = "XYMediaSource";

    public static void init(Context context, boolean isNewUser, MediaSourceListener listener) {
        Logger.d(LOG_TAG, "XYMediaSource init");
        _MediaSourceManager.getInstance().init(context, isNewUser, listener);
    }

    @Deprecated
    public static void initLegacy(Context context, String content, MediaSourceListener listener) {
        Logger.d(LOG_TAG, "XYMediaSource init");
        // The legacy path always passes false for the new-user flag and adds the content string.
        _MediaSourceManager.getInstance().initLegacy(context, false, listener, content);
    }

    public static void startTracking() {
        _MediaSourceManager.getInstance().startTracking();
    }

    public static void stopTracking() {
        _MediaSourceManager.getInstance().stopTracking();
    }

    public static void getChannelCampaign(Activity activity, Branch.BranchReferralInitListener listener, Intent intent, boolean isStart) {
        // True begins a session with the intent's data URI, or none for a null intent; false
        // reinitializes the existing session and ignores the intent.
        if (isStart) {
            Branch.sessionBuilder(activity).withCallback(listener).withData((intent != null) ? intent.getData() : null).init();
        } else {
            Branch.sessionBuilder(activity).withCallback(listener).reInit();
        }
    }

    public static String getChannel() {
        return _MediaSourceManager.getInstance().getChannel();
    }

    public static String getCampaign() {
        return _MediaSourceManager.getInstance().getCampaign();
    }

    public static boolean isFacebookStarted() {
        return FacebookSource.started;
    }

    public static void setChannelCampaign(String channel , String campaign){
        // A null channel or campaign is replaced with "gp" before it is passed on.
        _MediaSourceManager.getInstance().setChannelCampaign(channel == null ? "gp" : channel, campaign == null ? "gp" : campaign);
    }

    public static boolean isFirebaseStarted() {
        return FirebaseSource.started;
    }

    public static void handleFirebaseIntent(Activity activity) {
        FirebaseSource.handleFirebaseIntent(activity);
    }
}
