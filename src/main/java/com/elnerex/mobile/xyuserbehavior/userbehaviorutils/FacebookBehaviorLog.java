/*
 * Adds nothing to BaseBehaviorLog; its constructor accepts a context and params and ignores both.
 */
package com.elnerex.mobile.xyuserbehavior.userbehaviorutils;

import android.content.Context;

import java.util.Map;

/** Facebook event log: keeps what it is sent (its SDK is not part of this build). */
public class FacebookBehaviorLog extends BaseBehaviorLog {
    public FacebookBehaviorLog(Context context, Map<String, Object> params) {
    }
}
