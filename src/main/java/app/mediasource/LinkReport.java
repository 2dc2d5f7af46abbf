/*
 * Carries one link report tagged with a MediaSourceType; each constructor fills only its own
 * fields, a map for branch, a type plus Uri as the Facebook and Firebase sources use, or two
 * strings for UAC, leaving the rest null.
 */
package app.mediasource;

import android.net.Uri;

import java.util.HashMap;

public class LinkReport {
    public int type;
    public Uri deepLink;
    public String uacDeepLink;
    public HashMap<String, String> params;
    public String uacDataJson;

    public LinkReport(HashMap<String, String> params){
        this.type = MediaSourceType.TYPE_BRANCH;
        this.params = params;
    }

    public LinkReport(int type, Uri deepLink) {
        this.type = type;
        this.deepLink = deepLink;
    }

    public LinkReport(String uacDeepLink, String uacDataJson) {
        this.type = MediaSourceType.TYPE_UAC;
        this.uacDeepLink = uacDeepLink;
        this.uacDataJson = uacDataJson;
    }
}
