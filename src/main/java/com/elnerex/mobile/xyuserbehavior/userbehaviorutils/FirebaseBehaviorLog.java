/*
 * Adds nothing to BaseBehaviorLog and takes no setup arguments; events it receives are kept in
 * memory.
 */
package com.elnerex.mobile.xyuserbehavior.userbehaviorutils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** Firebase event log: keeps what it is sent (its SDK is not part of this build). */
public class FirebaseBehaviorLog extends BaseBehaviorLog {
    public FirebaseBehaviorLog() {
    }
}
