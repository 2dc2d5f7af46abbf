/*
 * Records key-value events in memory; plain onEvent calls are stored with an empty map, and all
 * other calls stay no-ops.
 */
package com.elnerex.mobile.xyuserbehavior.userbehaviorutils;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Keeps the events this log was sent, by name with their values. */
public class BaseBehaviorLog extends AbstractUserBehaviorLog {
    /**
     * Each entry pairs the event id with a copy of its map taken at call time, so later changes by
     * the caller do not show, and a null map stays null. The wrapper makes adds from several
     * threads atomic, but iterating still needs a lock on the list.
     */
    protected final List<Map.Entry<String, Map<String, String>>> events = Collections.synchronizedList(new ArrayList<>());
    protected boolean debug;

    @Override
    public void onKVEvent(Context context, String eventId, Map<String, String> map) {
        events.add(new java.util.AbstractMap.SimpleEntry<>(eventId, map == null ? null : new HashMap<>(map)));
    }

    @Override
    public void onEvent(Context context, String eventId) {
        onKVEvent(context, eventId, new HashMap<>());
    }

    @Override
    public void setDebugMode(boolean isDebug) {
        debug = isDebug;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<Map.Entry<String, Map<String, String>>> getEvents() {
        return events;
    }
}
