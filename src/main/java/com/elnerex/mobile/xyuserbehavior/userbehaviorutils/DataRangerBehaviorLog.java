/*
 * A BaseBehaviorLog that refuses to build without a DataRanger_Man_Dev_Key entry; only the key's
 * presence is checked, and its value is never read.
 */
package com.elnerex.mobile.xyuserbehavior.userbehaviorutils;

import android.content.Context;

import java.util.Map;

/** DataRanger event log: keeps what it is sent (its SDK is not part of this build). */
public class DataRangerBehaviorLog extends BaseBehaviorLog {
    public DataRangerBehaviorLog(Context context, Map<String, Object> params) {
        // A key mapped to null fails the same way as a missing key.
        if (params.get("DataRanger_Man_Dev_Key") == null) {
            throw new RuntimeException("no DataRangers app id");
        }
    }
}
