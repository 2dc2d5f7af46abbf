/*
 * Adds nothing to BaseBehaviorLog; its constructor ignores the context and params it receives.
 */
package com.elnerex.mobile.xyuserbehavior.userbehaviorutils;

import android.content.Context;

import java.util.Map;

/** AliyunMan event log: keeps what it is sent (its SDK is not part of this build). */
public class AliyunManBehaviorLog extends BaseBehaviorLog {
    public AliyunManBehaviorLog(Context context, Map<String, Object> params) {
    }
}
