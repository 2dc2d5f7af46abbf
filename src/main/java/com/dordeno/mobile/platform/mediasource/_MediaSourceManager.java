package com.dordeno.mobile.platform.mediasource;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import app.mediasource.FacebookSource;
import app.mediasource.FirebaseSource;
import app.mediasource.GoogleSource;
import app.mediasource.LinkReport;
import app.mediasource.MediaSourceListener;
import app.mediasource.MediaSourceType;
import app.mediasource.SharedPrefStore;
import app.mediasource.TodoInfo;

/** Starts the attribution sources, collects what they find and hands it to the app's listener. */
public class _MediaSourceManager {
    private static final _MediaSourceManager INSTANCE = new _MediaSourceManager();
    /**
     * The names onSourceFinished waits for; a source that reports under any other name is recorded
     * but never counts toward clearing waitingForSources.
     */
    private static final String[] SOURCES = {"facebook", "firebase", "gprefer"};

    /**
     * Written only by init and onSourceFinished; a returning user starts at false and never waits.
     */
    public final AtomicBoolean waitingForSources = new AtomicBoolean(false);
    /**
     * Grows for the life of the process and is never cleared, so after a second init with
     * isNewUser true, the next onSourceFinished clears the flag at once.
     */
    private final Set<String> finished = new HashSet<>();
    private MediaSourceListener listener;
    private SharedPrefStore store;
    private boolean tracking;

    public static _MediaSourceManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, boolean isNewUser, MediaSourceListener listener) {
        this.listener = listener;
        store = new SharedPrefStore(context.getApplicationContext());
        waitingForSources.set(isNewUser);
        FacebookSource.init(context);
        FirebaseSource.init();
        GoogleSource.init(context);
    }

    public void initLegacy(Context context, boolean isNewUser, MediaSourceListener listener, String content) {
        init(context, isNewUser, listener);
        // A non-empty content string is parsed as a Uri and sent as a TYPE_APP link right after
        // init, so the listener that init just stored receives it.
        if (!TextUtils.isEmpty(content)) reportLinkInfo(new LinkReport(MediaSourceType.TYPE_APP, Uri.parse(content)));
    }

    public void startTracking() {
        tracking = true;
    }

    public void stopTracking() {
        tracking = false;
    }

    /**
     * Synchronized so that the add and the all-finished check see one consistent set. Example:
     * facebook and then firebase leave the flag set, and gprefer then makes all three present, so
     * it drops to false.
     */
    public synchronized void onSourceFinished(String source, String referrer) {
        finished.add(source);
        HashMap<String, String> params = new HashMap<>();
        params.put("source", source);
        // String.valueOf turns a null referrer into the text "null" instead of putting a null
        // value in the map.
        params.put("referrer", String.valueOf(referrer));
        reportEvent("Media_Source_Finished", params);
        for (String s : SOURCES) if (!finished.contains(s)) return;
        waitingForSources.set(false);
    }

    public void reportSourceResult(boolean success, String source, String detail) {
        HashMap<String, String> params = new HashMap<>();
        params.put("source", source);
        params.put("result", success ? "success" : "fail");
        params.put("detail", String.valueOf(detail));
        reportEvent("Media_Source_Result", params);
    }

    /**
     * The single gate for analytics events: they are dropped unless startTracking was called
     * without a later stopTracking and a listener exists.
     */
    private void reportEvent(String event, HashMap<String, String> params) {
        if (tracking && listener != null) listener.onReportEvent(event, params);
    }

    public void reportLinkInfo(LinkReport report) {
        if (listener != null) listener.onReportLinkInfo(report);
    }

    public void reportTodoInfo(int type, TodoInfo info) {
        if (listener != null) listener.onReportTodoInfo(type, info);
    }

    /**
     * Does nothing before init because store is created there; for the same reason getChannel and
     * getCampaign return null until then.
     */
    public void setChannelCampaign(String channel, String campaign) {
        if (store != null) store.saveBranchData(channel, campaign);
    }

    public String getChannel() {
        return store == null ? null : store.getBranchChannel();
    }

    public String getCampaign() {
        return store == null ? null : store.getBranchCampaign();
    }
}
