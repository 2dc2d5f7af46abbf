/*
 * Persists media-source state in the preference file xy_media_source: referrer strings, upload
 * flags, a cached UAC response, a generated fingerprint and Branch channel and campaign. Getters
 * supply a default when a key is absent: empty string for the referrers and UAC response, false
 * for flags, null for Branch values. The fingerprint and UAC response methods are synchronized on
 * this instance, so two callers through the same instance cannot both create a fingerprint.
 */
package app.mediasource;

import android.content.Context;
import android.text.TextUtils;

import com.elnerex.mobile.component.sharedpref.IVivaSharedPref;
import com.elnerex.mobile.component.sharedpref.VivaSharedPref;

import java.util.UUID;

public class SharedPrefStore {
    private static final String PREF_NAME = "xy_media_source";
    private static final String KEY_FINGERPRINT = "xyfingerprint";
    private static final String KEY_UPLOADED = "uploaded";
    private static final String KEY_S2S_UPLOADED = "s2s_uploaded";
    private static final String KEY_UAC_RESPONSE = "uacs2sresponsed";
    private static final String KEY_FACEBOOK_REF = "facebook_ref";
    private static final String KEY_GOOGLE_REF = "google_ref";
    private static final String KEY_VCM_DEEPLINK = "vcm_deeplink";

    //branch
    private static final String KEY_CHANNEL = "channel_branch";
    private static final String KEY_CAMPAIGN = "campaign_branch";

    private IVivaSharedPref prefs;

    public SharedPrefStore(Context context) {
        prefs = VivaSharedPref.newInstance(context, PREF_NAME);
    }

    public synchronized void setUacResponse(String uacResponse) {
        // Null or empty responses are ignored, so a stored response is never replaced by an empty
        // one.
        if(!TextUtils.isEmpty(uacResponse))
            prefs.setString(KEY_UAC_RESPONSE, uacResponse);
    }
    public String getFacebookRef() {
        return prefs.getString(KEY_FACEBOOK_REF, "");
    }
    public void setFacebookRef(String facebookRef) {
        prefs.setString(KEY_FACEBOOK_REF, facebookRef);
    }
    public String getGoogleRef() {
        return prefs.getString(KEY_GOOGLE_REF, "");
    }
    public void setGoogleRef(String googleRef) {
        prefs.setString(KEY_GOOGLE_REF, googleRef);
    }
    public synchronized String getUacResponse() {
        return prefs.getString(KEY_UAC_RESPONSE, "");
    }

    public boolean isUploaded() {
        return prefs.getBoolean(KEY_UPLOADED, false);
    }

    /**
     * Flags are one-way: this class only sets them true and offers no way to clear them.
     */
    public void markUploaded() {
        prefs.setBoolean(KEY_UPLOADED, true);
    }

    /**
     * Creates the fingerprint on first call as a random UUID, an underscore and the current
     * millisecond count, stores it, and returns the stored value on every later call.
     */
    public synchronized String getOrCreateFingerprint() {
        String fingerprint = prefs.getString(KEY_FINGERPRINT, "");
        if (TextUtils.isEmpty(fingerprint)) {
            long cur = System.currentTimeMillis();
            fingerprint = UUID.randomUUID().toString() + "_" + String.valueOf(cur);
            prefs.setString(KEY_FINGERPRINT, fingerprint);
        }
        return fingerprint;
    }

    public boolean isS2sUploaded() {
        return prefs.getBoolean(KEY_S2S_UPLOADED, false);
    }

    public void markS2sUploaded() {
        prefs.setBoolean(KEY_S2S_UPLOADED, true);
    }

    public boolean isVcmDeeplink() {
        return prefs.getBoolean(KEY_VCM_DEEPLINK, false);
    }

    public void markVcmDeeplink() {
        prefs.setBoolean(KEY_VCM_DEEPLINK, true);
    }

    public void saveBranchData(String channel, String campaign) {
        // Branch values go through the secure-string methods, so they must be read back with
        // getSecureString, as the two getters below do.
        prefs.setSecureString(KEY_CHANNEL, channel);
        prefs.setSecureString(KEY_CAMPAIGN, campaign);
    }

    public String getBranchChannel() {
        return prefs.getSecureString(KEY_CHANNEL, null);
    }

    public String getBranchCampaign() {
        return prefs.getSecureString(KEY_CAMPAIGN, null);
    }
}
